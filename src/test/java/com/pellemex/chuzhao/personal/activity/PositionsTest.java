/*
 * Drives the recruiter's position screens under Robolectric against the test backend's store.
 * Before each test, a company account with a profile and two tags is created and logged in.
 * Positions are put straight into the store's position list, and the list, detail, publish,
 * job-tree and city screens are then driven through their views. Assertions check what the screens
 * show (row cells, toasts, finishing state) and what the store holds afterward. Two tests empty
 * the store between opening a screen and submitting it, so the backend answers "该职位不存在", and check
 * that the screen stays open.
 */
package com.pellemex.chuzhao.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.personal.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import backend.Account;
import backend.Positions;

public class PositionsTest extends AppTest {
	/**
	 * Computed once, when the class loads, in the yyyy-MM-dd HH:mm:ss form a stored publish date
	 * takes. The detail test expects it to show as "5分钟前", and the edit test expects it to come
	 * back unchanged.
	 */
	private static final String FIVE_MINUTES_AGO = LocalDateTime.now().minusMinutes(5)
			.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	/**
	 * Set anew by logIn before every test; seeded positions carry its companyId as their userId.
	 */
	private Account company;

	/** A company with its profile and two tags, logged in as the recruiter. */
	@Before
	public void logIn() {
		company = backend.store().createAccount("13700000091", "secret91");
		// The JsonObject from company() is filled in place; the detail screen later reads the
		// name, job, company name and tags written here.
		JsonObject record = company.company();
		record.addProperty("name", "王经理");
		record.addProperty("job", "人事经理");
		record.addProperty("companyName", "星辰科技");
		record.addProperty("city", "北京");
		record.addProperty("companySize", "20-99人");
		record.addProperty("comDec", "做移动应用");
		record.add("tags", texts("五险一金", "弹性工作"));
		// Stored before logInByPhone so the login is made with versionType 2.
		prefs().setIntValue("versionType", 2);
		logInByPhone("13700000091", "secret91");
	}

	private static List<JsonObject> positions() {
		// The store's live list, so adding to it or clearing it changes what the next request
		// sees; tests use it both to seed positions and to inspect saved ones.
		return Positions.state(backend.store()).positions;
	}

	/** A Java position of that company published five minutes ago, as the replacement keeps it. */
	private static void published(int id, Account owner) {
		JsonObject position = new JsonObject();
		position.addProperty("_id", id);
		// The owner's companyId, not the account, links the position to a company; the list test
		// relies on this to leave out another account's position.
		position.addProperty("userId", owner.companyId());
		position.addProperty("publishDate", FIVE_MINUTES_AGO);
		// Key/value pairs copied in order. These are the values the list and detail assertions
		// read back.
		String[][] fields = { { "jobType", "Java" }, { "payment", "8K~10K" }, { "city", "北京" },
				{ "requireExp", "3~5年" }, { "requireEdu", "本科" }, { "descript", "写服务端" } };
		for (String[] field : fields) {
			position.addProperty(field[0], field[1]);
		}
		positions().add(position);
	}

	private static ListView listed(OnlinePosition list, int count) {
		ListView lv = list.findViewById(R.id.onlineposition_lv);
		// Rows arrive only after the screen's request is answered, so the test waits for the
		// adapter to reach the expected count instead of reading it at once.
		waitFor(() -> lv.getAdapter().getCount() == count);
		return lv;
	}

	private static String cell(ListView lv, int row, int id) {
		// Builds a fresh row through getView with no recycled view, so a cell can be read even if
		// the list has never been laid out.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** Picks the text in the list dialog that shows now. */
	private static void choose(String text) {
		// Reads the most recent dialog, so it must directly follow the click that opened a picker
		// dialog.
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_lv), text);
	}

	/** The list, then the detail of its first row. */
	private PositionDetail detail() {
		OnlinePosition list = open(OnlinePosition.class);
		// Expects exactly one listed row and opens the first one; callers must leave a single
		// position of this company in the store.
		shadowOf(listed(list, 1)).performItemClick(0);
		return follow(list, PositionDetail.class);
	}

	@Test
	public void theListShowsTheCompanysOwnPositions() {
		published(1, company);
		// A position owned by a second company; the list must leave it out, which is why a count
		// of 1 is expected below.
		published(2, backend.store().createAccount("13700000092", "secret92"));
		OnlinePosition list = open(OnlinePosition.class);
		ListView lv = listed(list, 1);
		assertEquals("Java", cell(lv, 0, R.id.onlineposition_text_positionname));
		assertEquals("8K~10K", cell(lv, 0, R.id.onlineposition_text_salary));
		assertEquals("北京", cell(lv, 0, R.id.onlineposition_text_location));
		assertEquals("3~5年", cell(lv, 0, R.id.onlineposition_text_workduration));
		assertEquals("本科", cell(lv, 0, R.id.onlineposition_text_edubg));
		click(list, R.id.onlineposition_view_bottom);
		assertEquals("发布", text(follow(list, PublishPosition.class), R.id.publishposition_btn_submit));
	}

	@Test
	public void aPositionIsPublishedThroughItsPickersAndListed() {
		// Built with a controller instead of open so the test can pause and resume the list later
		// to make it reload.
		ActivityController<OnlinePosition> shown = Robolectric.buildActivity(OnlinePosition.class).setup();
		OnlinePosition list = shown.get();
		// Waits for the first, empty answer before publishing, so the reload below is what brings
		// the new row.
		listed(list, 0);
		click(list, R.id.onlineposition_view_bottom);
		PublishPosition publish = follow(list, PublishPosition.class);
		click(publish, R.id.publishposition_item_positiontype);
		SelectPosition type = follow(publish, SelectPosition.class);
		ListView hot = type.findViewById(R.id.expectposition_lv_hot);
		waitFor(() -> hot.getAdapter().getCount() > 0);
		// Picks the first hot job through its text2 view; the saved jobType below shows that this
		// entry is "Android".
		hot.getAdapter().getView(0, null, hot).findViewById(R.id.position_item_text2).performClick();
		back(publish, type);
		click(publish, R.id.publishposition_item_salary);
		choose("5K~8K");
		click(publish, R.id.publishposition_item_workduration);
		choose("应届毕业生");
		click(publish, R.id.publishposition_item_edubg);
		choose("大专");
		click(publish, R.id.publishposition_item_workcity);
		SelectCity city = follow(publish, SelectCity.class);
		// A province must be picked before its city; "保定" is then taken as the city field.
		pick(city.findViewById(R.id.selectcity_lv_province), "河北");
		pick(city.findViewById(R.id.selectcity_lv_city), "保定");
		back(publish, city);
		type(publish, R.id.publishposition_item_desc, "写安卓应用");
		click(publish, R.id.publishposition_btn_submit);
		assertEquals("发布成功", toast());
		assertTrue(publish.isFinishing());
		assertEquals(1, positions().size());
		JsonObject saved = positions().get(0);
		// The publishDate is copied from the saved record because it is set at submit time. _id is
		// 1 because the store started empty.
		assertEquals("{\"_id\":1,\"publishDate\":\"" + saved.get("publishDate").getAsString() + "\",\"userId\":"
				+ company.companyId() + ",\"jobType\":\"Android\",\"payment\":\"5K~8K\",\"city\":\"保定\","
				+ "\"requireExp\":\"应届毕业生\",\"requireEdu\":\"大专\",\"descript\":\"写安卓应用\"}", saved.toString());

		// back on the list, which reloads as it shows again
		shown.pause().resume();
		// The reload after resume lists the new position as the single row.
		assertEquals("Android", cell(listed(list, 1), 0, R.id.onlineposition_text_positionname));
		// Ends the controller-built activity, which open does not own.
		shown.pause().stop().destroy();
	}

	/** The first line of jobs, as the job tree lays it out now. */
	private static View firstLine(ListView jobs) {
		// Builds row 0 from the adapter each time it is called, so each call reflects the
		// adapter's current state; a row view kept from an earlier call would not.
		return jobs.getAdapter().getView(0, null, jobs);
	}

	@Test
	public void theJobTreeOpensAJobsChildrenAndPicksOne() {
		SelectPosition select = open(SelectPosition.class);
		ListView tree = select.findViewById(R.id.expectposition_lv);
		waitFor(() -> tree.getAdapter().getCount() > 0);
		// The nested job list inside the tree's first group.
		ListView jobs = tree.getAdapter().getView(0, null, tree).findViewById(R.id.fatherposition_item_lv);
		firstLine(jobs).findViewById(R.id.middleposition_item_text2).performClick();
		// laid out again before the children of 移动开发 arrive, then with them
		assertEquals(View.GONE, firstLine(jobs).findViewById(R.id.middleposition_view_child).getVisibility());
		waitFor(() -> firstLine(jobs).findViewById(R.id.middleposition_view_child).getVisibility() == View.VISIBLE);
		ListView children = firstLine(jobs).findViewById(R.id.middleposition_view_child);
		View row = children.getAdapter().getView(0, null, children);
		// text3 must not pick the job (the screen stays open); text2 picks it and returns "iOS" as
		// the positionName result.
		row.findViewById(R.id.position_item_text3).performClick();
		assertFalse(select.isFinishing());
		row.findViewById(R.id.position_item_text2).performClick();
		assertTrue(select.isFinishing());
		assertEquals("iOS", shadowOf(select).getResultIntent().getStringExtra("positionName"));
	}

	@Test
	public void theDetailShowsThePositionAndTheCompanyAndAnEditKeepsOnePosition() {
		published(1, company);
		PositionDetail detail = detail();
		assertEquals("Java", text(detail, R.id.positiondetail_text_positionname));
		assertEquals("8K~10K", text(detail, R.id.positiondetail_text_salary));
		assertEquals("3~5年", text(detail, R.id.positiondetail_text_workducation));
		assertEquals("写服务端", text(detail, R.id.positiondetail_text_position_desc));
		assertEquals("5分钟前", text(detail, R.id.positiondetail_text_time));
		assertEquals("王经理", text(detail, R.id.positiondetail_text_company_hrname));
		assertEquals("人事经理", text(detail, R.id.positiondetail_text_company_message));
		assertEquals("星辰科技", ((TextView) detail.findViewById(R.id.positiondetail_text_company_name)
				.findViewById(R.id.positiondetailitem_text)).getText().toString());
		FlowLayout tags = detail.findViewById(R.id.positiondetail_flowlayout);
		assertEquals(2, tags.getChildCount());
		// Tags keep their stored order: "弹性工作" was added second, so it is child 1 of the two.
		assertEquals("弹性工作", ((TextView) tags.getChildAt(1)).getText().toString());

		click(detail, R.id.positiondetail_text_edit);
		PublishPosition edit = follow(detail, PublishPosition.class);
		// Opening the editor finishes the detail, so the edit screen replaces it.
		assertTrue(detail.isFinishing());
		assertEquals("保存", text(edit, R.id.publishposition_btn_submit));
		// The editor opens filled in from the position, with "保存" in place of "发布".
		assertEquals("Java", item(edit, R.id.publishposition_item_positiontype));
		assertEquals("北京", item(edit, R.id.publishposition_item_workcity));
		assertEquals("写服务端", text(edit, R.id.publishposition_item_desc));
		click(edit, R.id.publishposition_item_salary);
		choose("10K~15K");
		click(edit, R.id.publishposition_btn_submit);
		assertEquals("保存成功", toast());
		// The save replaces the position in place: still one entry with _id 1 and the original
		// publishDate, while only the payment changes.
		assertEquals(1, positions().size());
		assertEquals(1, positions().get(0).get("_id").getAsInt());
		assertEquals("10K~15K", positions().get(0).get("payment").getAsString());
		assertEquals(FIVE_MINUTES_AGO, positions().get(0).get("publishDate").getAsString());
	}

	@Test
	public void failedAnswersShowAndKeepTheScreen() {
		// Makes the next queryBigJob.do request fail, so the job tree's first load reports
		// "获取数据失败".
		backend.failNext("queryBigJob.do");
		open(SelectPosition.class);
		assertEquals("获取数据失败", toast());
		// The dialog shown during the failed load must be closed afterward.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// an edit of a position deleted meanwhile elsewhere: the replacement's refusal shows and the edit stays
		published(1, company);
		PositionDetail detail = detail();
		click(detail, R.id.positiondetail_text_edit);
		PublishPosition edit = follow(detail, PublishPosition.class);
		// Emptying the store after the editor opens leaves nothing for the save to replace.
		positions().clear();
		click(edit, R.id.publishposition_btn_submit);
		assertEquals("该职位不存在", toast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void deletingAsksAndSaysWhenThePositionIsGone() {
		published(1, company);
		published(2, company);
		OnlinePosition list = open(OnlinePosition.class);
		// Opens row 1, the second seeded position (_id 2), because rows follow insertion order.
		shadowOf(listed(list, 2)).performItemClick(1);
		PositionDetail detail = follow(list, PositionDetail.class);
		click(detail, R.id.positiondetail_text_delete);
		// Declining the confirmation must leave both positions.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiondetail_text_del_no).performClick();
		assertEquals(2, positions().size());
		click(detail, R.id.positiondetail_text_delete);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.positiondetail_text_del_yes).performClick();
		assertEquals("删除成功", toast());
		assertTrue(detail.isFinishing());
		assertEquals(1, positions().size());
		// Only _id 1 remains, so the deletion removed the opened position, _id 2.
		assertEquals(1, positions().get(0).get("_id").getAsInt());

		// deleted meanwhile elsewhere: the replacement's refusal shows and the page stays
		detail = detail();
		positions().clear();
		click(detail, R.id.positiondetail_text_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiondetail_text_del_yes).performClick();
		assertEquals("该职位不存在", toast());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void publishingChecksEachFieldInTurn() {
		PublishPosition publish = open(PublishPosition.class);
		int[] items = { R.id.publishposition_item_positiontype, R.id.publishposition_item_salary,
				R.id.publishposition_item_workduration, R.id.publishposition_item_edubg,
				R.id.publishposition_item_workcity };
		String[] names = { "职位类型", "薪资范围", "经验要求", "学历要求", "工作城市" };
		// Each submit names the first empty required field. Filling that field with "某项" moves the
		// next submit to the following one, so five submits check five fields in this order.
		for (int i = 0; i < items.length; i++) {
			click(publish, R.id.publishposition_btn_submit);
			assertEquals(names[i] + "为必选项", toast());
			((AddExperienceItem) publish.findViewById(items[i])).setEditContent("某项");
		}
		click(publish, R.id.publishposition_btn_submit);
		// With every picker filled, the empty description is reported last.
		assertEquals("职位描述为必填项", toast());
		assertFalse(publish.isFinishing());
		// Nothing is saved while any field is missing.
		assertTrue(positions().isEmpty());
	}
}
