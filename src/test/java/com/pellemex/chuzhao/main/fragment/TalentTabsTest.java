/*
 * Robolectric tests that drive the home grids, the talent list with its filters, the "more" list
 * and the position screen against a backend store that each test seeds itself. A test creates
 * resume accounts through resume(), may record reads or save a versionType preference, opens
 * MainActivity and then checks adapter rows by building each row's view and reading its TextViews.
 * Loads that finish later are awaited by polling with waitFor. Pulls are faked with touch
 * sequences from pull and pullUp. Started activities are read from the Robolectric shadow and not
 * launched, except where a test opens the target itself.
 */
package com.pellemex.chuzhao.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.main.activity.MainActivity;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.personal.activity.IndexMore;
import com.pellemex.chuzhao.talents.activity.PositionScreen;
import com.pellemex.chuzhao.verify.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Account;
import backend.Resume;

public class TalentTabsTest extends AppTest {

	@Test
	public void homeShowsTheMostReadAndTheNewestResumesAndRefreshes() {
		// Eighteen resumes, 人才0 to 人才17, in creation order; the newest grid later expects 16 of
		// them, from 人才17 down to 人才2, so the two oldest are left out.
		for (int i = 0; i < 18; i++) {
			resume("人才" + i, "职位" + i, "1~3年", "本科", "5K~8K", "北京");
		}
		// The reader is made after the resumes, so store indexes 0 to 17 used by read() and
		// person() still point at the resumes.
		Account reader = backend.store().createAccount("13800000010", "secret0");
		// Read counts: 3 five times, 7 nine, 10 seven, 1 two; the top grid must show exactly 7,
		// 10, 3, so order follows the count and the fourth, with two reads, is not shown.
		read(reader, 3, 5);
		read(reader, 7, 9);
		// Gender 0 on 人才7 gives the first cell the women avatar, while 人才10, with no gender set,
		// shows the man avatar.
		person(7).addProperty("gender", 0);
		read(reader, 10, 7);
		read(reader, 1, 2);
		MainActivity main = open(MainActivity.class);
		AdapterView<?> top = main.findViewById(R.id.main_fragment_gv);
		AdapterView<?> newest = main.findViewById(R.id.gv_new_stars);
		shows(top, R.id.index_top_name, "人才7", "人才10", "人才3");
		assertEquals("状元", cell(top, 0, R.id.index_top_name_top));
		assertEquals("职位7", cell(top, 0, R.id.index_top_job));
		assertEquals(R.drawable.icon_avatar_women, avatar(top, 0));
		assertEquals(R.drawable.icon_avatar_man, avatar(top, 1));
		// The newest grid's adapter arrives after the activity opens, so its count is read only
		// once one is set.
		waitFor(() -> newest.getAdapter() != null);
		assertEquals(16, newest.getAdapter().getCount());
		assertEquals("人才17", cell(newest, 0, R.id.index_name));
		assertEquals("人才2", cell(newest, 15, R.id.index_name));

		// A resume added after opening shows only after a downward pull of 300 pixels reloads the
		// newest grid.
		resume("新人", "设计师", "1~3年", "本科", "5K~8K", "北京");
		pull(main.findViewById(R.id.mainfragment_view_refresh), 300);
		waitFor(() -> "新人".equals(cell(newest, 0, R.id.index_name)));
	}

	@Test
	public void openingAResumeFromHomeChecksTheLoginAndMoreOpensTheList() {
		// With versionType 2 saved, the home tab holds CompanyMain, as the last test checks.
		prefs().setIntValue("versionType", 2);
		Account talent = resume("李四", "产品经理", "3~5年", "本科", "8K~10K", "上海");
		Account recruiter = backend.store().createAccount("13800000011", "secret1");
		MainActivity main = open(MainActivity.class);
		AdapterView<?> top = main.findViewById(R.id.main_fragment_gv);
		AdapterView<?> newest = main.findViewById(R.id.gv_new_stars);
		shows(top, R.id.index_top_name, "李四");
		// Nobody is logged in yet, so a click on a grid cell starts LoginActivity and not the
		// resume.
		top.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		click(main, R.id.ll_more);
		assertEquals(IndexMore.class.getName(), started(main).getComponent().getClassName());

		// Logged in, but the company record has no name, so the click shows a toast and starts
		// nothing.
		logInByPhone("13800000011", "secret1");
		newest.performItemClick(null, 0, 0);
		assertEquals("完善企业信息后才能查看", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Once the company has a name and the account logs in again, the same click opens the
		// resume.
		recruiter.company().addProperty("name", "王经理");
		logInByPhone("13800000011", "secret1");
		newest.performItemClick(null, 0, 0);
		assertOpensResume(main, talent, "李四");
	}

	@Test
	public void moreListsAllResumesPageByPage() {
		List<Account> talents = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			talents.add(resume("人才" + i, "职位", "1~3年", "本科", "5K~8K", "北京"));
		}
		MainActivity main = open(MainActivity.class);
		click(main, R.id.ll_more);
		IndexMore more = follow(main, IndexMore.class);
		ListView list = more.findViewById(R.id.companytalents_view_lv_more);
		View refresh = more.findViewById(R.id.companytalents_view_refresh);
		// Twelve resumes but only ten rows at first, so the first page holds ten.
		waitFor(() -> list.getCount() == 10);
		// the page that fails to load comes with the next pull
		backend.failNext("queryResumeByTypes.do");
		// The refused page shows a toast and leaves ten rows; the next pull asks again and brings
		// rows eleven and twelve.
		pullUp(refresh, list);
		assertEquals("获取数据失败", toast());
		pullUp(refresh, list);
		waitFor(() -> list.getCount() == 12);
		// The list runs newest first: the last row is 人才0, the first made, and row 0 opens
		// talents.get(11), the last made.
		assertEquals("人才0", cell(list, 11, R.id.collect_item_text_name));
		list.performItemClick(null, 0, 0);
		Intent resume = started(more);
		assertEquals(PersonResumeDetailsAcitvity.class.getName(), resume.getComponent().getClassName());
		assertEquals(talents.get(11).personId(), resume.getIntExtra("ResumeId", 0));
	}

	@Test
	public void talentListPagesToTheEndAndReloads() {
		prefs().setIntValue("versionType", 2);
		for (int i = 0; i < 12; i++) {
			resume("人才" + i, "职位", "1~3年", "本科", "5K~8K", "北京");
		}
		backend.store().createAccount("13800000012", "secret2").company().addProperty("name", "王经理");
		logInByPhone("13800000012", "secret2");
		MainActivity main = open(MainActivity.class);
		ListView list = talentsTab(main);
		View refresh = main.findViewById(R.id.companytalents_view_refresh);
		waitFor(() -> list.getCount() == 10);
		// Ten plus two gives 12 rows; a third pull gets "已无更多" and the count stays at 12.
		pullUp(refresh, list);
		waitFor(() -> list.getCount() == 12);
		pullUp(refresh, list);
		assertEquals("已无更多", toast());
		assertEquals(12, list.getCount());

		Account newcomer = resume("新人", "设计师", "应届毕业生", "大专", "2K~5K", "广州");
		// The list is put back at its top before the downward pull, the reverse of what pullUp
		// does before pulling up.
		later(1100);
		list.setSelection(0);
		later(100);
		pull(refresh, 300);
		// The pull reloads from the first page, so the count drops back to ten with the new resume
		// first.
		waitFor(() -> list.getCount() == 10 && "新人".equals(cell(list, 0, R.id.collect_item_text_name)));
		list.performItemClick(null, 0, 0);
		assertOpensResume(main, newcomer, "新人");
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() {
		// The same retry as on the "more" page, here on the talent tab with nobody logged in.
		prefs().setIntValue("versionType", 2);
		for (int i = 0; i < 12; i++) {
			resume("人才" + i, "职位", "1~3年", "本科", "5K~8K", "北京");
		}
		MainActivity main = open(MainActivity.class);
		ListView list = talentsTab(main);
		View refresh = main.findViewById(R.id.companytalents_view_refresh);
		waitFor(() -> list.getCount() == 10);
		backend.failNext("queryResumeByTypes.do");
		pullUp(refresh, list);
		assertEquals("获取数据失败", toast());
		pullUp(refresh, list);
		waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void filtersNarrowTheTalentList() {
		resume("甲", "前端工程师", "1~3年", "本科", "5K~8K", "北京");
		resume("乙", "Java工程师", "3~5年", "硕士及以上", "10K~15K", "石家庄", "北京");
		resume("丙", "Java工程师", "1~3年", "本科", "10K~15K", "上海");
		MainActivity main = open(MainActivity.class);
		ListView list = talentsTab(main);
		// Newest first: 丙, 乙, 甲.
		shows(list, R.id.collect_item_text_name, "丙", "乙", "甲");

		// Duration row 4 is "1~3年", which drops 乙 with 3~5年.
		choose(main, R.id.companytalents_view_selectduration, 4);
		shows(list, R.id.collect_item_text_name, "丙", "甲");
		assertEquals("1~3年", title(main, R.id.companytalents_view_selectduration));
		// Salary row 5 keeps 丙 with 10K~15K and drops 甲 with 5K~8K.
		choose(main, R.id.companytalents_view_selectsalary, 5);
		shows(list, R.id.collect_item_text_name, "丙");
		// Row 0 clears a selector, and its title goes back to the default text.
		choose(main, R.id.companytalents_view_selectduration, 0);
		assertEquals("经验", title(main, R.id.companytalents_view_selectduration));
		shows(list, R.id.collect_item_text_name, "丙", "乙");
		// Position row 6 keeps only 乙 of the two; row 0 clears it.
		choose(main, R.id.companytalents_view_selectposition, 6);
		shows(list, R.id.collect_item_text_name, "乙");
		choose(main, R.id.companytalents_view_selectposition, 0);
		shows(list, R.id.collect_item_text_name, "丙", "乙");
		choose(main, R.id.companytalents_view_selectsalary, 0);
		assertEquals("面议", title(main, R.id.companytalents_view_selectsalary));
		shows(list, R.id.collect_item_text_name, "丙", "乙", "甲");

		click(main, R.id.companytalents_view_selectcity);
		ListView provinces = popup().findViewById(R.id.pop_selectcity_lv_province);
		ListView cities = popup().findViewById(R.id.pop_selectcity_lv_city);
		// The province list loads after the pop-up opens, so the test waits until it has 35 rows.
		waitFor(() -> provinces.getCount() == 35);
		// Province row 5 opens its city list, whose first city is 石家庄.
		provinces.performItemClick(null, 5, 0);
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertEquals("石家庄", ((TextView) cities.getAdapter().getView(0, null, cities)
				.findViewById(R.id.pop_select_item_text)).getText().toString());
		cities.performItemClick(null, 0, 0);
		shows(list, R.id.collect_item_text_name, "乙");
		assertEquals("石家庄", title(main, R.id.companytalents_view_selectcity));
		// The expected-city cell joins the hopeCity entries with a space and colours the picked
		// one: "石家庄" is three chars, so the span covers 0 to 3.
		Spanned marked = (Spanned) cellText(list, 0, R.id.collect_item_text_expectcity);
		assertEquals("石家庄 北京", marked.toString());
		ForegroundColorSpan red = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
		assertEquals(0, marked.getSpanStart(red));
		assertEquals(3, marked.getSpanEnd(red));
		click(main, R.id.companytalents_view_selectcity);
		// Picking province row 1 alone filters with no city step; it keeps both resumes that list
		// 北京 and drops 丙 in 上海.
		provinces.performItemClick(null, 1, 0);
		shows(list, R.id.collect_item_text_name, "乙", "甲");

		// Still not logged in, so a row click goes to LoginActivity.
		list.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void positionScreenCountsTheJobsFiltersThemAndPicksOne() {
		resume("甲", "前端工程师", "1~3年", "本科", "5K~8K", "北京");
		resume("乙", "Java工程师", "3~5年", "本科", "10K~15K", "北京");
		resume("丙", "Java工程师", "1~3年", "本科", "10K~15K", "上海");
		resume("丁", "产品经理", "1~3年", "本科", "10K~15K", "上海");
		MainActivity main = open(MainActivity.class);
		ListView list = talentsTab(main);
		// Jobs are grouped by name, so Java工程师, held by two resumes, is one row counted "约2个职位".
		shows(list, R.id.collect_item_text_name, "丁", "丙", "乙", "甲");
		click(main, R.id.companytalents_img_positionsearch);
		Intent request = started(main);
		// PositionScreen is opened with the very intent main started, so the request's extras
		// reach it.
		PositionScreen screen = open(PositionScreen.class, request);
		ListView jobs = screen.findViewById(R.id.positionscreen_lv);
		waitFor(() -> jobs.getAdapter() != null);
		shows(jobs, R.id.positionscreent_item_name1, "Java工程师", "产品经理", "前端工程师");
		assertEquals("约2个职位", cell(jobs, 0, R.id.positionscreent_item_num));

		// A match splits each name into three views: before, matched part, after, so "Java工程师"
		// becomes Java, 工程, 师, and 产品经理 drops out.
		type(screen, R.id.positionscreen_edit_condition, "工程");
		shows(jobs, R.id.positionscreent_item_name2, "工程", "工程");
		assertEquals("Java", cell(jobs, 0, R.id.positionscreent_item_name1));
		assertEquals("师", cell(jobs, 0, R.id.positionscreent_item_name3));
		click(screen, R.id.positionscreen_img_delete);
		assertEquals(3, jobs.getCount());

		type(screen, R.id.positionscreen_edit_condition, "前端");
		jobs.performItemClick(null, 0, 0);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The shadow does not deliver the screen's result, so it is handed back to main by hand
		// with the same request.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		shows(list, R.id.collect_item_text_name, "甲");
	}

	@Test
	public void theTabsShowTheSavedVersionsPages() {
		MainActivity main = open(MainActivity.class);
		assertTrue(page(main) instanceof MainFragment);
		talentsTab(main);
		assertTrue(page(main) instanceof TalentsFragment);
		// The preference is read again when the home tab is clicked; later(10) lets the fragment
		// swap run.
		prefs().setIntValue("versionType", 2);
		click(main, R.id.main_table_home);
		later(10);
		assertTrue(page(main) instanceof CompanyMain);
		// One child in the container shows the new page replaced the old one and was not stacked
		// on it.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_view_content)).getChildCount());
	}

	/** The page last put into the tabs' container. */
	private static Fragment page(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_view_content);
	}

	/**
	 * Each call makes an account with no phone and no password; the cities fill hopeCity in the
	 * given order, so the first is the one listed first.
	 */
	private static Account resume(String name, String job, String years, String education, String pay, String... cities) {
		Account account = backend.store().createAccount(null, null);
		JsonObject person = account.person();
		person.addProperty("name", name);
		person.addProperty("hopeJob", job);
		person.addProperty("workyears", years);
		person.addProperty("education", education);
		person.addProperty("hopePay", pay);
		person.add("hopeCity", texts(cities));
		return account;
	}

	/** Records the company's reads of the index-th account's resume, as its page keeps them. */
	private static void read(Account company, int index, int times) {
		for (int i = 0; i < times; i++) {
			// Each visit carries the same fixed time, so only the count of visits tells the
			// resumes apart.
			Resume.state(backend.store()).reads
					.add(new Resume.Visit(company.companyId(), person(index).get("_id").getAsInt(), "2026-12-01 10:00:00"));
		}
	}

	/** The job seeker's record of the index-th account made. */
	private static JsonObject person(int index) {
		// The index is the store's creation order over all accounts, recruiters included.
		return backend.store().accounts().get(index).person();
	}

	/** Chooses the talent tab and gives its list. */
	private static ListView talentsTab(MainActivity main) {
		click(main, R.id.main_table_talents);
		// The list view exists only once the tab switch has run, so the test waits for it before
		// returning it.
		waitFor(() -> main.findViewById(R.id.companytalents_view_lv) != null);
		return main.findViewById(R.id.companytalents_view_lv);
	}

	private static Intent started(Activity screen) {
		// The shadow hands back each started intent once, so repeated calls see successive starts
		// and null when none is left.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void assertOpensResume(Activity from, Account talent, String name) {
		Intent resume = started(from);
		assertEquals(PersonResumeDetailsAcitvity.class.getName(), resume.getComponent().getClassName());
		assertEquals(talent.personId(), resume.getIntExtra("ResumeId", 0));
		assertEquals(name, resume.getStringExtra("ResumeName"));
	}

	private static CharSequence cellText(AdapterView<?> list, int position, int id) {
		// A fresh view is built each time with a null convertView, so rows that are not laid out
		// can be read as well, from the adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText();
	}

	private static String cell(AdapterView<?> list, int position, int id) {
		return cellText(list, position, id).toString();
	}

	private static int avatar(AdapterView<?> grid, int position) {
		ImageView avatar = grid.getAdapter().getView(position, null, grid).findViewById(R.id.index_top_picture);
		// The drawable's resource id is compared, not its pixels.
		return shadowOf(avatar.getDrawable()).getCreatedFromResId();
	}

	/** Waits until the list's cells show these texts in that view. */
	private static void shows(AdapterView<?> list, int id, String... texts) {
		List<String> expected = Arrays.asList(texts);
		try {
			// Should waiting fail, the finally still runs the assertion, so a failure shows the
			// expected and the actual list side by side.
			waitFor(() -> expected.equals(cells(list, id)));
		} finally {
			assertEquals(expected, cells(list, id));
		}
	}

	private static List<String> cells(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<>();
		// A missing adapter gives an empty list, so waiting can start before the list is filled.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(cell(list, i, id));
		}
		return texts;
	}

	private static String title(Activity screen, int selector) {
		return ((TextView) screen.findViewById(selector).findViewById(R.id.condition_text_title)).getText().toString();
	}

	private static View popup() {
		// Only the latest pop-up is seen, so it must be the one the last click opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens a condition selector's pop-up list and picks the row. */
	private static void choose(Activity screen, int selector, int row) {
		click(screen, selector);
		((ListView) popup().findViewById(R.id.selctcondition_pop_select_lv)).performItemClick(null, row, 0);
	}

	/** Scrolls the list to its end and drags it up. */
	private static void pullUp(View refresh, ListView list) {
		// The last row is put into view before the upward drag of 300 pixels.
		later(1100);
		list.setSelection(list.getCount() - 1);
		later(100);
		pull(refresh, -300);
	}

	/** A drag on the view by dy pixels (down above 0). */
	private static void pull(View view, int dy) {
		// All three events share one time; the drag starts at y 200 and ends at 200 + dy, so 300
		// ends at 500 and -300 at -100.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}
}
