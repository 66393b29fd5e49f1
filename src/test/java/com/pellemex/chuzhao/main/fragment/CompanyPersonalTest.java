/*
 * Exercises the recruiter "me" tab and the company screens behind it: the tab's profile and
 * binding icons, the company form with its pickers and validation, the founder record, the licence
 * preview, the avatar upload and where each row leads. Most tests build a backend account with a
 * seeded company JSON object, log in by phone with versionType 2, open MainActivity on the me tab,
 * drive the screens, and read the saved values back from that same account object. Picture flows
 * go through the select-image dialog; results go back with receiveResult, and cropped bytes are
 * written where the crop intent's output URI points.
 */
package com.pellemex.chuzhao.main.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.main.activity.MainActivity;
import com.pellemex.chuzhao.personal.activity.BindingAccount;
import com.pellemex.chuzhao.personal.activity.ChangePhone;
import com.pellemex.chuzhao.personal.activity.CompanyAuth;
import com.pellemex.chuzhao.personal.activity.CompanyFounder;
import com.pellemex.chuzhao.personal.activity.CompanyMessage;
import com.pellemex.chuzhao.personal.activity.FavoriteResume;
import com.pellemex.chuzhao.personal.activity.OnlinePosition;
import com.pellemex.chuzhao.personal.activity.PersonalWallet;
import com.pellemex.chuzhao.personal.activity.SelectCity;
import com.pellemex.chuzhao.personal.activity.SettingActivity;
import com.pellemex.chuzhao.personal.activity.Vocation;
import com.pellemex.chuzhao.personal.view.FlowLayout;
import com.pellemex.chuzhao.personal.view.LableView;
import com.pellemex.chuzhao.utils.NetUtils;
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

public class CompanyPersonalTest extends AppTest {
	/**
	 * account is the backend record the tests seed and later read to check what the app saved;
	 * main is the MainActivity on the me tab.
	 */
	private Account account;
	private MainActivity main;

	/** A recruiter with a company profile, logged in, on the app's "me" tab. */
	private void meTab() {
		// Every company field is set before logging in, so the tab and CompanyMessage open already
		// filled. The bound WeChat id is what the first test sees as the weixin icon.
		account = backend.store().createAccount("13800000101", "secret101");
		JsonObject company = account.company();
		company.addProperty("name", "王五");
		company.addProperty("job", "人事经理");
		company.addProperty("companyName", "甲科技");
		company.addProperty("companyLongName", "北京甲科技有限公司");
		company.addProperty("companyEmail", "hr@jia.example");
		company.addProperty("companySize", "50~150人");
		company.addProperty("city", "北京");
		company.addProperty("compnayAddress", "中关村1号");
		company.addProperty("comDec", "做软件");
		company.addProperty("rongzi", "A轮");
		company.add("companyScope", texts("互联网"));
		company.add("tags", texts("五险一金", "年终奖"));
		account.bindWechat("wechat-openid-101");
		logIn();
		openTab();
	}

	private void openTab() {
		main = open(MainActivity.class);
		click(main, R.id.main_table_me);
		// The tab's views exist only after the click, so it waits until the HR name view can be
		// found.
		waitFor(() -> main.findViewById(R.id.companypersonal_text_HRname) != null);
	}

	private void logIn() {
		// versionType 2 selects the company side. Calling logIn again while the tab is open is how
		// the first test reloads changed backend data into it.
		prefs().setIntValue("versionType", 2);
		logInByPhone("13800000101", "secret101");
	}

	/**
	 * Returns the resource id the ImageView's drawable was built from, read through Robolectric's
	 * drawable shadow, so tests can compare it with R.drawable ids.
	 */
	private static int image(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The company's tags, once queryTags.do has filled them in. */
	private static FlowLayout tags(Activity info) {
		FlowLayout flow = info.findViewById(R.id.company_flow_layout);
		// Eight tags load; selection is read only once all eight children are present.
		waitFor(() -> flow.getChildCount() == 8);
		return flow;
	}

	/** Save, and yes in the dialog that asks whether it is all true. */
	private static void save(Activity info) {
		// The dialog text is checked before confirming, so the helper fails rather than confirm
		// some other dialog.
		click(info, R.id.companymessage_btn_save);
		assertEquals("请确保您填写信息均属实，否则将会被系统清除！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_text_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_confirm).performClick();
	}

	/** A JPEG of that width, as a camera or the album would give it. */
	private static byte[] jpeg(int width) {
		// The height is fixed at 100 and only the width varies, so the width tells the pictures
		// apart; the licence test checks the preview's bitmap width to see which file was shown.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}

	/**
	 * In the picture dialog that the screen shows: the album, a picture from it, then the crop screen writing its
	 * result where it was asked to; gives the cropped picture's bytes.
	 */
	private static byte[] pictureFromAlbum(Activity screen) throws IOException {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selectimg_view_album).performClick();
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The album answers with a file URI in the cache dir, and the crop intent must carry that
		// same path as its data.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), jpeg(300));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked.getPath(), crop.getData().getPath());
		byte[] cropped = jpeg(256);
		// 256-wide bytes go to the file behind the crop intent's "output" URI, and the answer is
		// RESULT_OK with no data, so the screen has to read the cropped picture from that file.
		Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), cropped);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
		return cropped;
	}

	private static void assertServed(byte[] picture, String url) throws IOException {
		// Fetches the URL and requires byte-for-byte equality, so the server must hand back
		// exactly the bytes written at crop time.
		try (InputStream served = new URL(url).openStream()) {
			assertArrayEquals(picture, served.readAllBytes());
		}
	}

	@Test
	public void theTabShowsTheSessionCompanyAndRefreshesIt() {
		meTab();
		assertEquals("王五", text(main, R.id.companypersonal_text_HRname));
		assertEquals("人事经理", text(main, R.id.companypersonal_text_position));
		assertEquals("甲科技", content(main, R.id.companypersonal_item_companymessage));
		// A bound WeChat shows the weixin drawable, while QQ, never bound in meTab, shows
		// icon_qq_unbind.
		assertEquals(R.drawable.weixin, image(main, R.id.companypersonal_item_binding_wechat));
		assertEquals(R.drawable.icon_qq_unbind, image(main, R.id.companypersonal_item_binding_qq));

		// Only the backend copy changes here; logging in again brings the new name into the open
		// tab without reopening it. updateCompanyMessage with the session token later refreshes
		// the position the same way.
		account.company().addProperty("name", "王六");
		logIn();
		assertEquals("王六", text(main, R.id.companypersonal_text_HRname));
		account.company().addProperty("job", "招聘主管");
		NetUtils.updateCompanyMessage(account.token());
		waitFor(() -> text(main, R.id.companypersonal_text_position).equals("招聘主管"));
	}

	@Test
	public void companyInfoIsFilledThroughItsPickersAndSaved() {
		meTab();
		// The chat client is logged out first, so the end of the test can show that saving logs it
		// back in as the company's chat id.
		EMChatManager.getInstance().logout(null);
		click(main, R.id.companypersonal_item_companymessage);
		CompanyMessage info = follow(main, CompanyMessage.class);
		assertEquals("甲科技", item(info, R.id.companymessage_item_name));
		assertEquals("互联网", item(info, R.id.companymessage_item_vocation));
		assertEquals("13800000101", text(info, R.id.companymessage_item_phone));
		FlowLayout tags = tags(info);
		// Children 0 and 3 start selected. Clicking 0 and 1 later leaves 1 and 3 selected, which
		// the backend receives as 带薪年假 and 年终奖.
		assertTrue(((LableView) tags.getChildAt(0)).getSelect());
		assertTrue(((LableView) tags.getChildAt(3)).getSelect());

		fill(info, R.id.companymessage_item_name, "乙科技");
		click(info, R.id.companymessage_item_scale);
		choose("公司规模", "150~500人");
		click(info, R.id.companymessage_item_finance);
		choose("融资阶段", "B轮");
		click(info, R.id.companymessage_item_city);
		SelectCity city = follow(info, SelectCity.class);
		pick(city.findViewById(R.id.selectcity_lv_province), "河北");
		pick(city.findViewById(R.id.selectcity_lv_city), "保定");
		back(info, city);
		click(info, R.id.companymessage_item_vocation);
		Vocation vocation = follow(info, Vocation.class);
		pick(vocation.findViewById(R.id.vocation_lv), "金融");
		// Vocation finishes itself on a pick; back then hands its result to CompanyMessage.
		assertTrue(vocation.isFinishing());
		back(info, vocation);
		click(info, R.id.companymessage_item_phone);
		ChangePhone phone = follow(info, ChangePhone.class);
		type(phone, R.id.phoneverif_edit_phone, "13900000101");
		type(phone, R.id.phoneverif_edit_code, "1234");
		click(phone, R.id.phoneverif_btn_confirm);
		back(info, phone);
		assertEquals("13900000101", text(info, R.id.companymessage_item_phone));
		// The code typed on ChangePhone is kept on the session company as its phone code.
		assertEquals("1234", GlobalApplication.getInstance().getCompany().getPhoneCode());
		tags.getChildAt(0).performClick();
		tags.getChildAt(1).performClick();

		save(info);
		assertEquals("保存成功", toast());
		assertTrue(info.isFinishing());
		// The backend holds the picked values and still holds the untouched full name and HR name
		// from meTab.
		JsonObject company = account.company();
		for (String[] field : new String[][] { { "companyName", "乙科技" }, { "companySize", "150~500人" },
				{ "rongzi", "B轮" }, { "city", "保定" }, { "companyLongName", "北京甲科技有限公司" }, { "name", "王五" } }) {
			assertEquals(field[1], company.get(field[0]).getAsString());
		}
		assertEquals(texts("金融"), company.get("companyScope"));
		assertEquals(texts("带薪年假", "年终奖"), company.get("tags"));

		back(main, info);
		// The tab shows the new short name only after coming back, so the test waits for it. The
		// chat login and the cleared isfirstupdate_company flag also follow the save.
		waitFor(() -> content(main, R.id.companypersonal_item_companymessage).equals("乙科技"));
		waitFor(() -> account.companyChatId().equals(EMChatManager.getInstance().getCurrentUser()));
		assertFalse(prefs().getBooleanValue("isfirstupdate_company", true));
	}

	@Test
	public void companyInfoChecksItsFieldsInOrderAndAtMostSixTags() {
		// A bare account with no company fields, opened straight on CompanyMessage, so each rule
		// comes up in turn.
		account = backend.store().createAccount("13800000101", "secret101");
		logIn();
		CompanyMessage info = open(CompanyMessage.class);
		FlowLayout tags = tags(info);
		// Triples: the toast a save must show, the field to fill next, and its value. Each value
		// clears the rule just shown, so the next save shows the next rule. For example "甲" (one
		// character) clears the required-name rule and meets the 2-to-6 length rule, and "北京甲科技"
		// (five characters) clears the full name's 4-to-23 rule. A field id of 0 means the
		// description box, a null value means the tag step, and the last message stands alone.
		Object[] steps = {
				"公司简称为必填项", R.id.companymessage_item_name, "甲",
				"公司简称不能小于两个字或超过6个字", R.id.companymessage_item_name, "甲科技",
				"公司全称为必填项", R.id.companymessage_item_company_all_name, "甲科技",
				"公司全称不能小于4个字或者超过23个字", R.id.companymessage_item_company_all_name, "北京甲科技",
				"HR姓名为必填项", R.id.companymessage_item_HRname, "王",
				"HR姓名不能小于两个字符", R.id.companymessage_item_HRname, "王五",
				"所任职务为必填项", R.id.companymessage_item_position, "HR",
				"办公邮箱为必填项", R.id.companymessage_item_email, "hr",
				"请填写正确的办公邮箱为必填项", R.id.companymessage_item_email, "hr@jia.example",
				"公司规模为必选项", R.id.companymessage_item_scale, "少于15人",
				"公司所在城市为必选项", R.id.companymessage_item_city, "北京",
				"公司地址为必填项", R.id.companymessage_item_address, "中关村",
				"行业领域为必选项", R.id.companymessage_item_vocation, "互联网",
				"企业描述为必填项", 0, "做软件",
				"企业专属标签为必选项", 0, null,
				"融资阶段为必选项" };
		// There are 46 entries, so i runs 0, 3, …, 45. At 45, i + 1 equals the length, so the loop
		// stops after checking the last toast and never reads past the array.
		for (int i = 0; i < steps.length; i += 3) {
			save(info);
			assertEquals(steps[i], toast());
			if (i + 1 == steps.length) {
				break;
			} else if (steps[i + 2] == null) {
				// Seven tags are clicked in a row: the seventh is refused with the six-tag toast
				// and stays unselected. Dropping tag 0 then lets tag 6 in, leaving six selected.
				for (int tag = 0; tag < 7; tag++) {
					tags.getChildAt(tag).performClick();
				}
				assertEquals("最多选择6个标签", toast());
				assertFalse(((LableView) tags.getChildAt(6)).getSelect());
				tags.getChildAt(0).performClick();
				tags.getChildAt(6).performClick();
				assertTrue(((LableView) tags.getChildAt(6)).getSelect());
			} else if ((int) steps[i + 1] == 0) {
				type(info, R.id.companymessage_item_desc, (String) steps[i + 2]);
			} else {
				fill(info, (int) steps[i + 1], (String) steps[i + 2]);
			}
		}
		// Every save failed, so the screen stays open and the backend's companyName is still JSON
		// null.
		assertFalse(info.isFinishing());
		assertTrue(account.company().get("companyName").isJsonNull());
	}

	@Test
	public void theFounderIsSavedWithAPhotoAndDeleted() throws IOException {
		// External storage is reported as mounted before any screen opens, for the picture flow
		// below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		meTab();
		CompanyMessage info = open(CompanyMessage.class);
		click(info, R.id.company_message_founder);
		CompanyFounder founder = follow(info, CompanyFounder.class);
		// With no founder yet, the delete button is hidden.
		assertEquals(View.GONE, founder.findViewById(R.id.delete_founder).getVisibility());
		click(founder, R.id.personal_company_founder);
		byte[] photo = pictureFromAlbum(founder);
		// The photo reaches the backend right after the crop, before the founder form is saved.
		waitFor(() -> !account.company().get("originatorPhoto").isJsonNull());
		assertServed(photo, account.company().get("originatorPhoto").getAsString());

		fill(founder, R.id.companymessage_founder_name, "赵六");
		fill(founder, R.id.companymessage_founder_position, "CEO");
		type(founder, R.id.companymessage_founder_introduce, "连续创业者");
		// Five characters typed leave 495, so the counter counts down from 500.
		assertEquals("(还可输入495字)", text(founder, R.id.companymessage_founder_introducenum));
		click(founder, R.id.save_founder);
		assertEquals("保存成功", toast());
		assertTrue(founder.isFinishing());
		assertEquals("赵六", account.company().get("originator").getAsString());
		assertEquals("连续创业者", account.company().get("originatorDesc").getAsString());
		// The session company's founder job is updated apart from the save, so the test waits for
		// it.
		waitFor(() -> "CEO".equals(GlobalApplication.getInstance().getCompany().getOriginatorJob()));

		click(info, R.id.company_message_founder);
		CompanyFounder again = follow(info, CompanyFounder.class);
		assertEquals("赵六", item(again, R.id.companymessage_founder_name));
		// Deleting clears both the founder's name and photo on the backend, and then the session
		// company's founder.
		click(again, R.id.delete_founder);
		assertEquals("删除成功", toast());
		assertTrue(account.company().get("originator").isJsonNull());
		assertTrue(account.company().get("originatorPhoto").isJsonNull());
		waitFor(() -> GlobalApplication.getInstance().getCompany().getOriginator() == null);
	}

	@Test
	public void theLicenceIsChosenAndPreviewed() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		meTab();
		click(main, R.id.companypersonal_view_authentication);
		CompanyAuth auth = follow(main, CompanyAuth.class);
		ImageView licence = auth.findViewById(R.id.companyauth_img_businesscard);
		assertEquals(View.GONE, licence.getVisibility());

		// the album answers with media store pictures; choosing again shows the new one
		for (int width : new int[] { 140, 160 }) {
			click(auth, R.id.companyauth_view_addbusinesscard);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selectimg_view_album).performClick();
			Intent album = shadowOf(auth).getNextStartedActivity();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "licence" + width + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// Inserting a MediaStore row gives a content URI. The JPEG is written to the path in
			// that row's DATA column, and the album answers with the content URI rather than a
			// file URI.
			Uri picture = auth.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (Cursor row = auth.getContentResolver().query(picture, null, null, null, null)) {
				row.moveToFirst();
				File file = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), jpeg(width));
			}
			shadowOf(auth).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
			// The preview's bitmap width matches this round's picture, 140 and then 160, so
			// choosing again replaces the first picture.
			assertEquals(width, ((BitmapDrawable) licence.getDrawable()).getBitmap().getWidth());
			assertEquals(View.VISIBLE, licence.getVisibility());
			assertEquals(View.GONE, auth.findViewById(R.id.companyauth_view_addbusinesscard_normal).getVisibility());
			assertEquals("点击重新选择", text(auth, R.id.companyauth_text_reminder));
		}
	}

	@Test
	public void theAvatarIsCroppedUploadedAndShownFromItsUrl() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		meTab();
		click(main, R.id.companypersonal_img_avatar);
		byte[] avatar = pictureFromAlbum(main);
		// The upload sets headPhotoUrl on the backend; once the avatar is shown, the view's tag
		// holds that URL.
		waitFor(() -> !account.company().get("headPhotoUrl").isJsonNull());
		String url = account.company().get("headPhotoUrl").getAsString();
		assertServed(avatar, url);
		ImageView shown = main.findViewById(R.id.companypersonal_img_avatar);
		waitFor(() -> url.equals(shown.getTag()));

		// by camera: a photo not taken is not cropped; a crop's result reaches the screen made anew meanwhile
		// (at the manifest's target SDK: below 30, as Robolectric has it, the camera's file goes to a media store)
		main.getApplicationInfo().targetSdkVersion = 34;
		click(main, R.id.companypersonal_img_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selectimg_view_camera).performClick();
		// A cancelled camera starts no crop.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.companypersonal_img_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selectimg_view_camera).performClick();
		// A camera result of RESULT_OK with no data still starts a crop, so the screen locates the
		// camera's file without help from the result.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		byte[] cropped = jpeg(200);
		Files.write(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath(), cropped);
		// The crop result goes to a recreated MainActivity under the original request code. The
		// new headPhotoUrl must differ from the album one and serve the cropped bytes.
		result(recreate(main), crop.requestCode, Activity.RESULT_OK);
		waitFor(() -> !url.equals(account.company().get("headPhotoUrl").getAsString()));
		assertServed(cropped, account.company().get("headPhotoUrl").getAsString());
	}

	@Test
	public void theRowsOpenTheirPagesAndSendAGuestToLogIn() {
		// With versionType 2 but no login, the tab opens as a guest, and each of the six rows
		// sends the user to LoginActivity.
		prefs().setIntValue("versionType", 2);
		openTab();
		int[] rows = { R.id.companypersonal_item_coffers, R.id.companypersonal_view_favorite,
				R.id.companypersonal_view_publishposition, R.id.companypersonal_item_binding,
				R.id.companypersonal_item_companymessage, R.id.companypersonal_img_avatar };
		for (int row : rows) {
			click(main, row);
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		meTab();
		// pages lines up with the first four rows; after logging in, each of those rows opens its
		// page.
		Class<?>[] pages = { PersonalWallet.class, FavoriteResume.class, OnlinePosition.class, BindingAccount.class };
		for (int i = 0; i < pages.length; i++) {
			click(main, rows[i]);
			assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Settings answers the activity, which handles its request 6
		click(main, R.id.companypersonal_img_setting);
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(6, settings.requestCode);
	}
}
