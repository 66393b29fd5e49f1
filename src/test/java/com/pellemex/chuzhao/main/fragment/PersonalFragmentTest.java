/*
 * Exercises the job seeker "me" tab and the personal screens behind it: the tab's summary, the
 * basic-info form with its pickers and validation, the limits on cities and tags, the experience
 * lists, work status, resume price, avatar upload and where each row leads. Tests create a backend
 * account, often seed its person JSON, log in by phone and open MainActivity on the me tab. They
 * then compare what the screens show with that account's JSON, which is where saves land.
 * Sub-screens hand values back through activity results, either by going back from a driven screen
 * or through receiveResult with the extras the form reads.
 */
package com.pellemex.chuzhao.main.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.main.activity.MainActivity;
import com.pellemex.chuzhao.personal.activity.AddEducationExperience;
import com.pellemex.chuzhao.personal.activity.AddWorkExperience;
import com.pellemex.chuzhao.personal.activity.BaseMessage;
import com.pellemex.chuzhao.personal.activity.BindingAccount;
import com.pellemex.chuzhao.personal.activity.ChangePhone;
import com.pellemex.chuzhao.personal.activity.ExpectLocation;
import com.pellemex.chuzhao.personal.activity.MyAdvantage;
import com.pellemex.chuzhao.personal.activity.MyAdvantageActivity;
import com.pellemex.chuzhao.personal.activity.PersonalWallet;
import com.pellemex.chuzhao.personal.activity.ResumePriceActivity;
import com.pellemex.chuzhao.personal.activity.SelectCity;
import com.pellemex.chuzhao.personal.activity.SelectPosition;
import com.pellemex.chuzhao.personal.activity.SettingActivity;
import com.pellemex.chuzhao.personal.activity.WorkStatus;
import com.pellemex.chuzhao.personal.view.FlowLayout;
import com.pellemex.chuzhao.verify.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Account;

public class PersonalFragmentTest extends AppTest {
	private Account account;
	private MainActivity main;

	private void logIn() {
		// Creates an account with no profile fields, for tests that need an empty form or a plain
		// logged-in user.
		account = backend.store().createAccount("13800000081", "secret81");
		logInByPhone("13800000081", "secret81");
	}

	/** A job seeker with a profile, logged in, on the app's "me" tab. */
	private void meTab() {
		// Seeds a full profile: gender 0 gives the women avatar, and a price of 1500 is shown as
		// 15 yuan.
		account = backend.store().createAccount("13800000081", "secret81");
		JsonObject person = account.person();
		person.addProperty("name", "张三");
		person.addProperty("hopeJob", "Java");
		person.addProperty("education", "本科");
		person.addProperty("workyears", "3~5年");
		person.addProperty("price", 1500);
		person.addProperty("status", "在职-考虑机会");
		person.addProperty("gender", 0);
		// QQ is bound and WeChat is not, which the first test reads back as icons.
		account.bindQq("qq-openid-81");
		logInByPhone("13800000081", "secret81");
		openTab();
	}

	private void openTab() {
		main = open(MainActivity.class);
		click(main, R.id.main_table_me);
		waitFor(() -> main.findViewById(R.id.personal_text_name) != null);
	}

	private String content(int item) {
		// Reads the content text inside a profile row, not the row's own text.
		return ((TextView) main.findViewById(item).findViewById(R.id.personalitem_text_content)).getText().toString();
	}

	private int image(int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * DatePicker months count from 0, so month 4 with day 1 is May 1, and 1990 is saved as
	 * 1990-05-01. The dialog is only dismissed, with no button pressed, and the date is still
	 * taken up by the form.
	 */
	private static void birthday(Activity page, int year) {
		click(page, R.id.basemessage_item_birthday);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepick_view)).updateDate(year, 4, 1);
		dialog.dismiss();
		later(0);
	}

	@Test
	public void theTabShowsTheSessionUserAndLoginRefreshesIt() {
		meTab();
		assertEquals("张三", text(main, R.id.personal_text_name));
		assertEquals("Java", text(main, R.id.personal_text_position));
		// Education and work years are joined with "|". A stored price of 1500 shows as 15, so the
		// stored price is in hundredths of the shown one.
		assertEquals("本科|3~5年", content(R.id.personalmessage_item_basemessage));
		assertEquals("翻牌价格15元", text(main, R.id.personalmessage_item_resumeprice_content));
		assertEquals("在职-考虑机会", content(R.id.personalmessage_item_workstatus));
		assertEquals(R.drawable.icon_qq_binded, image(R.id.personalmessage_item_binding_qq));
		assertEquals(R.drawable.icon_binding_wechat, image(R.id.personalmessage_item_binding_wechat));
		// Gender 0 shows icon_avatar_women; after gender 1 and a new login, the tab shows
		// icon_avatar_man.
		assertEquals(R.drawable.icon_avatar_women, image(R.id.personal_img_avatar));

		account.person().addProperty("name", "张三丰");
		account.person().addProperty("gender", 1);
		logInByPhone("13800000081", "secret81");
		assertEquals("张三丰", text(main, R.id.personal_text_name));
		assertEquals(R.drawable.icon_avatar_man, image(R.id.personal_img_avatar));
	}

	@Test
	public void basicInfoIsFilledThroughItsPickersAndSaved() {
		meTab();
		// The chat client is logged out first, so the end of the test can show that saving logs it
		// back in as the person's chat id.
		EMChatManager.getInstance().logout(null);
		click(main, R.id.personalmessage_item_basemessage);
		BaseMessage info = follow(main, BaseMessage.class);
		// The person's name appears in the field with id basemessage_item_schoolname.
		assertEquals("张三", item(info, R.id.basemessage_item_schoolname));
		fill(info, R.id.basemessage_item_schoolname, "李四");
		click(info, R.id.basemessage_item_gender_man);
		birthday(info, 1990);
		click(info, R.id.basemessage_item_edu);
		choose("学历", "大专");
		click(info, R.id.basemessage_item_worktime);
		choose("工作年限", "1~3年");
		click(info, R.id.basemessage_item_salary);
		choose("期望薪资", "10K~15K");

		click(info, R.id.basemessage_item_city);
		ExpectLocation location = follow(info, ExpectLocation.class);
		click(location, R.id.exceptlocation_btn_add);
		SelectCity city = follow(location, SelectCity.class);
		pick(city.findViewById(R.id.selectcity_lv_province), "河北");
		pick(city.findViewById(R.id.selectcity_lv_city), "保定");
		back(location, city);
		// The operation text hands the chosen list back, and the form then reports one chosen
		// city.
		click(location, R.id.exceptlocation_text_operation);
		back(info, location);
		assertEquals("已选择1个期望城市", item(info, R.id.basemessage_item_city));

		// the job tree: a job type's jobs open their children, a child is the pick
		click(info, R.id.basemessage_item_position);
		SelectPosition position = follow(info, SelectPosition.class);
		ListView types = position.findViewById(R.id.expectposition_lv);
		// Five job types must load before the tree is read.
		waitFor(() -> types.getAdapter().getCount() == 5);
		// Row views come from calling the adapters' getView with no recycled view, and the clicks
		// are made on those views.
		ListView jobs = types.getAdapter().getView(0, null, types).findViewById(R.id.fatherposition_item_lv);
		jobs.getAdapter().getView(0, null, jobs).findViewById(R.id.middleposition_item_text2).performClick();
		// Opening a job shows a dialog; the children list is read only once that dialog is no
		// longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView children = jobs.getAdapter().getView(0, null, jobs).findViewById(R.id.middleposition_view_child);
		children.getAdapter().getView(0, null, children).findViewById(R.id.position_item_text1).performClick();
		// Picking a child finishes SelectPosition, and the form shows that child, "Android".
		assertTrue(position.isFinishing());
		back(info, position);
		assertEquals("Android", item(info, R.id.basemessage_item_position));

		click(info, R.id.basemessage_item_advantage);
		MyAdvantageActivity tags = follow(info, MyAdvantageActivity.class);
		FlowLayout flow = tags.findViewById(R.id.flow_layout);
		waitFor(() -> flow.getChildCount() == 8);
		// Children 0 and 2 become the saved advantage list of 沟通能力强 and 学习能力强, and the form shows
		// two chosen.
		flow.getChildAt(0).performClick();
		flow.getChildAt(2).performClick();
		click(tags, R.id.advantage_btn_save);
		back(info, tags);
		assertEquals("已选择2个", item(info, R.id.basemessage_item_advantage));

		click(info, R.id.basemessage_item_text_advantage);
		MyAdvantage text = follow(info, MyAdvantage.class);
		type(text, R.id.personal_text_advantage, "踏实肯干");
		// Four characters typed leave 196, so the limit is 200.
		assertEquals("您还可输入196个字", text(text, R.id.personal_text_advantage_num));
		click(text, R.id.personal_advantage_text_btn_save);
		back(info, text);

		fill(info, R.id.basemessage_item_email, "lisi@example.com");
		click(info, R.id.addpersonmessage_btn_save);
		assertEquals("保存成功", toast());
		assertTrue(info.isFinishing());
		JsonObject person = account.person();
		// One string covers every saved field: arrays print as JSON text and the rest as plain
		// values, through fields below.
		assertEquals("{name=李四, gender=1, birthday=1990-05-01, education=大专, workyears=1~3年, hopePay=10K~15K, "
				+ "hopeCity=[\"保定\"], hopeJob=Android, advantage=[\"沟通能力强\",\"学习能力强\"], advantageDesc=踏实肯干, "
				+ "email=lisi@example.com}", fields(person, "name", "gender", "birthday", "education", "workyears",
						"hopePay", "hopeCity", "hopeJob", "advantage", "advantageDesc", "email"));

		back(main, info);
		waitFor(() -> text(main, R.id.personal_text_name).equals("李四"));
		assertEquals("Android", text(main, R.id.personal_text_position));
		assertEquals("大专|1~3年", content(R.id.personalmessage_item_basemessage));
		assertEquals(account.personChatId(), EMChatManager.getInstance().getCurrentUser());
		assertFalse(prefs().getBooleanValue("isfirstupdate_user", true));
	}

	/**
	 * Builds "{key=value, ...}" in the order the keys are given. Primitives print through
	 * getAsString, while arrays, objects and JSON null print as their JSON text. Every key must be
	 * present, because get returns null for an absent key and the isJsonPrimitive call would then
	 * throw.
	 */
	private static String fields(JsonObject record, String... keys) {
		StringBuilder shown = new StringBuilder();
		for (String key : keys) {
			shown.append(shown.length() == 0 ? "{" : ", ").append(key).append('=')
					.append(record.get(key).isJsonPrimitive() ? record.get(key).getAsString() : record.get(key));
		}
		return shown.append('}').toString();
	}

	@Test
	public void aJobSeekerWithNoPhoneIsSentFromBasicInfoToAddOne() {
		// A QQ login gives a session with no phone; the tab is opened without seeding anything.
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_img_qqlogin);
		waitFor(login::isFinishing);
		openTab();
		click(main, R.id.personalmessage_item_basemessage);
		BaseMessage info = follow(main, BaseMessage.class);
		// Without a phone, the prief row opens ChangePhone so that one can be added.
		click(info, R.id.basemessage_item_prief);
		follow(info, ChangePhone.class);
	}

	@Test
	public void basicInfoChecksItsFieldsInOrderAndTheAge() {
		logIn();
		BaseMessage info = open(BaseMessage.class);
		// Pairs: the toast a save must show and the action that clears it. The last action is
		// null, so the email "zhangsan" is left as the final failure.
		Object[] steps = {
				"姓名为必选项", (Runnable) () -> fill(info, R.id.basemessage_item_schoolname, "张"),
				"姓名请输入大于两位或小于6位字符", (Runnable) () -> fill(info, R.id.basemessage_item_schoolname, "张三"),
				"生日为必选项", (Runnable) () -> {
					// A birth year 17 before the current one is refused as under 18 and leaves the
					// field empty; 1990 is then accepted.
					birthday(info, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 17);
					assertEquals("年龄小于18岁", toast());
					assertEquals("", item(info, R.id.basemessage_item_birthday));
					birthday(info, 1990);
				},
				"学历为必选项", (Runnable) () -> fill(info, R.id.basemessage_item_edu, "本科"),
				"工作时间为必选项", (Runnable) () -> fill(info, R.id.basemessage_item_worktime, "1~3年"),
				"城市为必选项", (Runnable) () -> {
					click(info, R.id.basemessage_item_city);
					// The city comes back as a JSON array in the "city" extra, with no picker
					// driven.
					shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
							new Intent().putExtra("city", "[{\"cityName\":\"北京\"}]"));
				},
				"期望职位为必选项", (Runnable) () -> fill(info, R.id.basemessage_item_position, "Java"),
				"期望薪资为必选项", (Runnable) () -> fill(info, R.id.basemessage_item_salary, "5K~8K"),
				"标签选择为必选项", (Runnable) () -> {
					click(info, R.id.basemessage_item_advantage);
					// The "advatage" extra is a comma-terminated list, the same form
					// MyAdvantageActivity returns.
					shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
							new Intent().putExtra("advatage", "细心耐心,"));
				},
				"请填写个人优势", (Runnable) () -> fill(info, R.id.basemessage_item_text_advantage, "踏实"),
				"请填写邮箱", (Runnable) () -> fill(info, R.id.basemessage_item_email, "zhangsan"),
				"请填写正确的邮箱地址", null };
		// There are 24 entries, so i runs 0 to 22 in steps of 2: every message is checked, and the
		// null last action is skipped.
		for (int i = 0; i < steps.length; i += 2) {
			click(info, R.id.addpersonmessage_btn_save);
			assertEquals(steps[i], toast());
			if (steps[i + 1] != null) {
				((Runnable) steps[i + 1]).run();
			}
		}
		assertFalse(info.isFinishing());
		// No save succeeded, so the backend name is still JSON null.
		assertTrue(account.person().get("name").isJsonNull());
	}

	@Test
	public void atMostThreeCitiesAndSixTags() {
		logIn();
		// The screen starts with three cities given as a comma-terminated list, so adding a fourth
		// is refused.
		ExpectLocation location = open(ExpectLocation.class,
				new Intent(RuntimeEnvironment.getApplication(), ExpectLocation.class).putExtra("city", "北京,上海,广州,"));
		click(location, R.id.exceptlocation_btn_add);
		assertEquals("最多选择三个期望城市", toast());
		ListView list = location.findViewById(R.id.exceptlocation_lv);
		// Deleting row 1 removes 上海, and SelectCity then receives the remaining "北京,广州,".
		list.getAdapter().getView(1, null, list).findViewById(R.id.expectcity_item_text_delete).performClick();
		click(location, R.id.exceptlocation_btn_add);
		SelectCity city = follow(location, SelectCity.class);
		assertEquals("北京,广州,", city.getIntent().getStringExtra("city"));
		ListView provinces = city.findViewById(R.id.selectcity_lv_province);
		pick(provinces, "上海");
		// After the pick, item 1 of the province list is 天津.
		assertEquals("天津", provinces.getAdapter().getItem(1));
		back(location, city);
		click(location, R.id.exceptlocation_text_operation);
		// The result is a JSON array with the kept cities first and the new 上海 last; each city
		// carries _id 0 and fatherId 0.
		assertEquals("[{\"_id\":0,\"cityName\":\"北京\",\"fatherId\":0},{\"_id\":0,\"cityName\":\"广州\",\"fatherId\":0},"
				+ "{\"_id\":0,\"cityName\":\"上海\",\"fatherId\":0}]", shadowOf(location).getResultIntent().getStringExtra("city"));

		MyAdvantageActivity tags = open(MyAdvantageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyAdvantageActivity.class).putExtra("advatage", "沟通能力强,执行力强,学习能力强,有责任心,团队合作,抗压能力强,"));
		FlowLayout flow = tags.findViewById(R.id.flow_layout);
		waitFor(() -> flow.getChildCount() == 8);
		// Six tags start selected, so child 6 is refused. Dropping child 1 lets child 6 in, and
		// the saved string lacks 执行力强 and ends with 细心耐心.
		flow.getChildAt(6).performClick();
		assertEquals("最多选择6个标签", toast());
		flow.getChildAt(1).performClick();
		flow.getChildAt(6).performClick();
		click(tags, R.id.advantage_btn_save);
		assertEquals("沟通能力强,学习能力强,有责任心,团队合作,抗压能力强,细心耐心,",
				shadowOf(tags).getResultIntent().getStringExtra("advatage"));
	}

	@Test
	public void theExperiencesAreListedAddedAndEdited() {
		meTab();
		// The experiences are added on the backend after login and before the experience tab
		// opens; opening the tab loads them, so one work row shows.
		account.workExps().add(JsonParser.parseString("{\"_id\":1,\"companyName\":\"甲公司\",\"department\":\"研发部\","
				+ "\"jobName\":\"工程师\",\"startWork\":\"2015-03\",\"overWork\":\"至今\",\"jobDescript\":\"写代码\"}").getAsJsonObject());
		account.eduExps().add(JsonParser.parseString("{\"_id\":2,\"schoolName\":\"甲大学\",\"majorName\":\"数学\","
				+ "\"education\":\"本科\",\"startTime\":\"2010-09\",\"overTime\":\"2014-07\"}").getAsJsonObject());
		click(main, R.id.personal_text_experience);
		ListView work = main.findViewById(R.id.experience_lv_work);
		ListView edu = main.findViewById(R.id.experience_lv_education);
		waitFor(() -> work.getAdapter() != null && edu.getAdapter() != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.personal_bottom_view_experience).getVisibility());
		assertEquals(1, work.getAdapter().getCount());

		click(main, R.id.experience_view_addworkexp);
		AddWorkExperience add = follow(main, AddWorkExperience.class);
		// The new row is added on the backend, not typed in. Answering update true makes the tab
		// reload its lists, giving two rows.
		account.workExps().add(account.workExps().get(0).deepCopy());
		add.setResult(Activity.RESULT_OK, new Intent().putExtra("update", true));
		back(main, add);
		waitFor(() -> work.getAdapter().getCount() == 2);

		shadowOf(edu).performItemClick(0);
		AddEducationExperience change = follow(main, AddEducationExperience.class);
		// Clicking an education row passes that row as JSON in the "eduexp" extra. Clearing the
		// backend list and answering update true leaves zero rows.
		assertTrue(change.getIntent().getStringExtra("eduexp").contains("\"schoolName\":\"甲大学\""));
		account.eduExps().clear();
		change.setResult(Activity.RESULT_OK, new Intent().putExtra("update", true));
		back(main, change);
		waitFor(() -> edu.getAdapter().getCount() == 0);
	}

	@Test
	public void theWorkStatusIsChanged() {
		meTab();
		click(main, R.id.personalmessage_item_workstatus);
		WorkStatus status = follow(main, WorkStatus.class);
		// A pick saves at once, shows "成功" and finishes the screen; the tab shows the new status
		// after back.
		pick(status.findViewById(R.id.workstatus_lv), "离职-随时到岗");
		assertEquals("成功", toast());
		assertTrue(status.isFinishing());
		assertEquals("离职-随时到岗", account.person().get("status").getAsString());
		back(main, status);
		assertEquals("离职-随时到岗", content(R.id.personalmessage_item_workstatus));
	}

	@Test
	public void theResumePriceIsSavedInFenAndShownWhole() {
		meTab();
		click(main, R.id.personalmessage_item_resumeprice);
		ResumePriceActivity price = follow(main, ResumePriceActivity.class);
		// The stored 1500 shows as 15; typing 25 stores 2500.
		assertEquals("15", text(price, R.id.resumeprice_edit_price));
		type(price, R.id.resumeprice_edit_price, "25");
		click(price, R.id.resumeprice_btn_save);
		waitFor(price::isFinishing);
		assertEquals(2500, account.person().get("price").getAsInt());
		back(main, price);
		assertEquals("翻牌价格25元", text(main, R.id.personalmessage_item_resumeprice_content));
	}

	@Test
	public void theAvatarIsCroppedUploadedAndShownFromItsUrl() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		meTab();
		click(main, R.id.personal_img_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selectimg_view_album).performClick();
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// One 300×300 JPEG serves for the album and both crops, so every served upload must equal
		// these bytes.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), jpeg.toByteArray());
		shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked.getPath(), crop.getData().getPath());
		// the crop screen writes the cropped image where it was asked to
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(cropped.getPath()).toPath(), jpeg.toByteArray());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		// The album picture is uploaded right after the crop result.
		waitFor(() -> !account.person().get("headPhotoUrl").isJsonNull());
		String url = account.person().get("headPhotoUrl").getAsString();
		try (InputStream served = new URL(url).openStream()) {
			assertArrayEquals(jpeg.toByteArray(), served.readAllBytes());
		}

		ImageView avatar = main.findViewById(R.id.personal_img_avatar);
		// Clearing the drawable and logging in again shows that a login reloads the avatar from
		// headPhotoUrl, with that URL as the view's tag.
		avatar.setImageDrawable(null);
		logInByPhone("13800000081", "secret81");
		waitFor(() -> avatar.getDrawable() != null);
		assertEquals(url, avatar.getTag());

		// by camera, the screen being made anew while the camera and then the crop run (at the manifest's target
		// SDK: below 30, as Robolectric has it, the camera's file goes to a media store)
		main.getApplicationInfo().targetSdkVersion = 34;
		click(main, R.id.personal_img_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selectimg_view_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		// Each result goes to a MainActivity recreated after its request started, under that
		// request's code: the camera result to again, and the crop result to a second recreation.
		MainActivity again = recreate(main);
		result(again, camera.requestCode, Activity.RESULT_OK);
		ShadowActivity.IntentForResult cropping = shadowOf(again).getNextStartedActivityForResult();
		cropped = cropping.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(cropped.getPath()).toPath(), jpeg.toByteArray());
		result(recreate(again), cropping.requestCode, Activity.RESULT_OK);
		// A new upload gives a new URL, which must serve the same bytes.
		waitFor(() -> !url.equals(account.person().get("headPhotoUrl").getAsString()));
		try (InputStream served = new URL(account.person().get("headPhotoUrl").getAsString()).openStream()) {
			assertArrayEquals(jpeg.toByteArray(), served.readAllBytes());
		}
	}

	@Test
	public void theRowsOpenTheirPagesAndSendAGuestToLogIn() {
		// With no login, each of these eight rows, both add-experience rows included, sends the
		// guest to LoginActivity.
		openTab();
		for (int row : new int[] { R.id.personalmessage_item_basemessage, R.id.personalmessage_item_workstatus,
				R.id.personalmessage_item_resumeprice, R.id.personalmessage_item_coffers, R.id.personalmessage_item_binding,
				R.id.personal_img_avatar, R.id.experience_view_addworkexp, R.id.experience_view_addeducationexp }) {
			click(main, row);
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		logIn();
		click(main, R.id.personalmessage_item_coffers);
		follow(main, PersonalWallet.class);
		// WeChat is bound on the backend after login. Opening BindingAccount updates the session
		// user's WeChat id, and back on the tab the weixin icon shows.
		account.bindWechat("wechat-openid-81");
		click(main, R.id.personalmessage_item_binding);
		BindingAccount binding = follow(main, BindingAccount.class);
		waitFor(() -> GlobalApplication.getInstance().getUserBean().getWechatOpenid() != null);
		back(main, binding);
		assertEquals(R.drawable.weixin, image(R.id.personalmessage_item_binding_wechat));
		// Settings answers the activity (request 6): its exit logs out
		click(main, R.id.personal_img_setting);
		SettingActivity settings = follow(main, SettingActivity.class);
		settings.setResult(Activity.RESULT_OK, new Intent().putExtra("exit", true));
		back(main, settings);
		assertNull(GlobalApplication.getInstance().getToken());
	}
}
