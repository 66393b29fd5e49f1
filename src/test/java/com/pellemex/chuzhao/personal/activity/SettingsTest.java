/*
 * Drives the settings area and the screens it opens under Robolectric. Settings is started from
 * MainActivity for a result, and backToMain hands that result back; logout and the version switch
 * take effect only after that hand-back. Each test checks the screens' toasts, visibility and
 * finishing state, and also what lands in the backend account, the stored feedback, the
 * preferences or GlobalApplication. Validation tests type one bad value at a time and check that
 * each refusal comes in a fixed order, before anything reaches the backend.
 */
package com.pellemex.chuzhao.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.main.activity.MainActivity;
import com.pellemex.chuzhao.verify.ChangeVersion;
import com.pellemex.chuzhao.verify.LoginActivity;
import com.pellemex.chuzhao.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.Account;
import backend.Settings;

public class SettingsTest extends AppTest {
	/**
	 * MainActivity that started Settings; backToMain delivers the result to it, so settings() must
	 * run first.
	 */
	private MainActivity main;

	private Account loggedIn() {
		// Creates the account, then logs in with the same phone and password; returns the account
		// so tests can read what the backend stored.
		Account account = backend.store().createAccount("13800000010", "secret0");
		logInByPhone("13800000010", "secret0");
		return account;
	}

	/** Opens Settings as the "me" tabs do: from MainActivity, for request 6. */
	private SettingActivity settings() {
		main = open(MainActivity.class);
		// Started for a result so that Settings' result can later be delivered to main under
		// request 6.
		main.startActivityForResult(new Intent(main, SettingActivity.class), 6);
		return follow(main, SettingActivity.class);
	}

	/** Hands the closed Settings' result to MainActivity, as Android does. */
	private void backToMain(SettingActivity settings) {
		// Passes the intent main started as the request, so the result reaches main under request
		// 6.
		shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
	}

	@Test
	public void changeTheLoginPassword() {
		Account account = loggedIn();
		SettingActivity settings = settings();
		click(settings, R.id.setting_item_pwdmanager);
		PwdManager manager = follow(settings, PwdManager.class);
		click(manager, R.id.setting_changeloginpwd);
		ChangeLoginPwd change = follow(manager, ChangeLoginPwd.class);
		type(change, R.id.changeloginpwd_edit_oldpwd, "secret0");
		type(change, R.id.changeloginpwd_edit_newpwd, "newpass0");
		type(change, R.id.changeloginpwd_edit_affirm, "newpass0");
		click(change, R.id.changepwd_btn_submit);
		assertEquals("密码修改成功", toast());
		assertTrue(change.isFinishing());
		assertEquals("newpass0", account.password());
		// The new password also replaces the saved login password.
		assertEquals("newpass0", prefs().getStringValue("login_pwd"));
		// Logging in with the new password confirms the backend took it.
		logInByPhone("13800000010", "newpass0");
	}

	@Test
	public void changeLoginPasswordRefusesWhatItChecks() {
		Account account = loggedIn();
		ChangeLoginPwd change = open(ChangeLoginPwd.class);
		// A five-character old password fails the format check before anything else is checked.
		type(change, R.id.changeloginpwd_edit_oldpwd, "12345");
		click(change, R.id.changepwd_btn_submit);
		assertEquals("原始密码格式不正确", toast());
		// "secret9" passes the format check but is wrong; it is only refused at the end, once
		// every local check passes.
		type(change, R.id.changeloginpwd_edit_oldpwd, "secret9");
		type(change, R.id.changeloginpwd_edit_newpwd, "12345");
		click(change, R.id.changepwd_btn_submit);
		assertEquals("新密码格式不正确", toast());
		type(change, R.id.changeloginpwd_edit_newpwd, "newpass0");
		type(change, R.id.changeloginpwd_edit_affirm, "12345");
		click(change, R.id.changepwd_btn_submit);
		assertEquals("再次输入的密码格式不正确", toast());
		type(change, R.id.changeloginpwd_edit_affirm, "newpass1");
		click(change, R.id.changepwd_btn_submit);
		assertEquals("两次密码输入不一致", toast());
		// A mismatch clears the confirmation field.
		assertEquals("", text(change, R.id.changeloginpwd_edit_affirm));
		type(change, R.id.changeloginpwd_edit_affirm, "newpass0");
		click(change, R.id.changepwd_btn_submit);
		assertEquals("原始密码错误", toast());
		assertFalse(change.isFinishing());
		// After all these refusals the stored password is unchanged.
		assertEquals("secret0", account.password());
	}

	@Test
	public void setThenChangeThePayPasswordAsARecruiter() {
		// Stored before the login so the pay-password screens are reached with versionType 2.
		prefs().setIntValue("versionType", 2);
		Account account = loggedIn();
		SettingActivity settings = settings();
		click(settings, R.id.setting_item_pwdmanager);
		// Built from the intent Settings started, through a controller, so the manager can be
		// paused and resumed to refresh which row it shows.
		ActivityController<PwdManager> screen = Robolectric.buildActivity(PwdManager.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		PwdManager manager = screen.get();
		// The account has no pay password yet, so only the set row shows.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.setting_setpaypwd).getVisibility());
		assertEquals(View.GONE, manager.findViewById(R.id.setting_changepaypwd).getVisibility());
		click(manager, R.id.setting_setpaypwd);
		// Paused as Android would when the set screen covers it; the resume below makes it
		// refresh.
		screen.pause();
		SetPayPwd set = follow(manager, SetPayPwd.class);
		type(set, R.id.paypwd_edit_new, "123456");
		type(set, R.id.paypwd_edit_affirm, "123456");
		click(set, R.id.paypwd_btn_submit);
		assertEquals("支付密码设置成功", toast());
		assertTrue(set.isFinishing());
		assertEquals("123456", account.payPassword());
		screen.resume();
		// After the pay password is set, the rows swap: set is hidden and change is shown.
		assertEquals(View.GONE, manager.findViewById(R.id.setting_setpaypwd).getVisibility());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.setting_changepaypwd).getVisibility());
		// Waits until the application's pay-password flag reads true before the change step.
		waitFor(GlobalApplication.getInstance()::getContainspaypwd);

		click(manager, R.id.setting_changepaypwd);
		ChangePayPwd change = follow(manager, ChangePayPwd.class);
		type(change, R.id.paypwd_edit_old, "123456");
		type(change, R.id.paypwd_edit_new, "654321");
		type(change, R.id.paypwd_edit_affirm, "654321");
		click(change, R.id.paypwd_btn_submit);
		assertEquals("支付密码修改成功", toast());
		assertEquals("654321", account.payPassword());
		screen.pause().stop().destroy();
	}

	@Test
	public void payPasswordsRefuseWhatTheyCheck() {
		Account account = loggedIn();
		SetPayPwd set = open(SetPayPwd.class);
		// Five digits fail the six-digit rule: "12345" is refused.
		type(set, R.id.paypwd_edit_new, "12345");
		click(set, R.id.paypwd_btn_submit);
		assertEquals("请输入6位数字支付密码", toast());
		type(set, R.id.paypwd_edit_new, "123456");
		type(set, R.id.paypwd_edit_affirm, "123457");
		click(set, R.id.paypwd_btn_submit);
		assertEquals("两次密码输入不一致", toast());
		// A mismatch clears the confirmation field, and no pay password is stored.
		assertEquals("", text(set, R.id.paypwd_edit_affirm));
		assertNull(account.payPassword());

		// Set directly on the account so the change screen has an old password to check against.
		account.setPayPassword("123456");
		ChangePayPwd change = open(ChangePayPwd.class);
		type(change, R.id.paypwd_edit_new, "654321");
		type(change, R.id.paypwd_edit_affirm, "654321");
		click(change, R.id.paypwd_btn_submit);
		// The old field was left empty, so the format check on it comes first.
		assertEquals("原支付密码格式不正确", toast());
		type(change, R.id.paypwd_edit_old, "111111");
		click(change, R.id.paypwd_btn_submit);
		// "111111" passes the format check but is not the stored "123456".
		assertEquals("原支付密码错误", toast());
		assertEquals("123456", account.payPassword());
	}

	@Test
	public void phoneVerificationReturnsThePhoneAndItsCode() {
		loggedIn();
		SettingActivity settings = settings();
		click(settings, R.id.setting_phonenumber_verif);
		ChangePhone phone = follow(settings, ChangePhone.class);
		type(phone, R.id.phoneverif_edit_phone, "13800000011");
		click(phone, R.id.btn_time);
		// Waits for the backend to issue a code and for the button to show its 60-second
		// countdown.
		waitFor(() -> backend.codeFor("13800000011") != null && text(phone, R.id.btn_time).equals("60秒后重新获取"));
		// The button stays disabled during the countdown.
		assertFalse(phone.findViewById(R.id.btn_time).isEnabled());
		type(phone, R.id.phoneverif_edit_code, backend.codeFor("13800000011"));
		click(phone, R.id.phoneverif_btn_confirm);
		assertTrue(phone.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		Intent result = shadowOf(phone).getResultIntent();
		// The screen returns the phone and its code to its caller, without handling them itself.
		assertEquals("13800000011", result.getStringExtra("phone"));
		assertEquals(backend.codeFor("13800000011"), result.getStringExtra("phoneCode"));
	}

	@Test
	public void feedbackIsKept() {
		Account account = loggedIn();
		SettingActivity settings = settings();
		click(settings, R.id.setting_feedback);
		FeedBack feedback = follow(settings, FeedBack.class);
		type(feedback, R.id.feedback_contact, "13800000012");
		type(feedback, R.id.feedback_content, "很好用");
		// Counts down from 500: "很好用" has 3 characters, so 500 - 3 = 497.
		assertEquals("您还能输入497个字", text(feedback, R.id.feedback_num));
		click(feedback, R.id.feedback);
		assertEquals("提交成功", toast());
		assertTrue(feedback.isFinishing());
		Settings.Feedback kept = Settings.feedback(backend.store()).get(0);
		// The kept feedback belongs to the logged-in account.
		assertEquals(account, kept.account());
		assertEquals("13800000012", kept.contact());
		assertEquals("很好用", kept.detail());
	}

	@Test
	public void feedbackRefusesWhatItChecks() {
		loggedIn();
		FeedBack feedback = open(FeedBack.class);
		click(feedback, R.id.feedback);
		// Checked in this order: contact empty, contact invalid, content empty.
		assertEquals("手机号码或者邮箱不能为空", toast());
		// Ten digits, so it is neither a valid mobile number nor an email address.
		type(feedback, R.id.feedback_contact, "2380000001");
		click(feedback, R.id.feedback);
		assertEquals("请输入正确的手机号码或者电子邮箱", toast());
		// An email address is accepted as contact, so the empty content is reported next.
		type(feedback, R.id.feedback_contact, "me@mail.example.com");
		click(feedback, R.id.feedback);
		assertEquals("内容不能为空", toast());
		assertTrue(Settings.feedback(backend.store()).isEmpty());
	}

	@Test
	public void aboutShowsTheNameAndVersion() {
		SettingActivity settings = settings();
		click(settings, R.id.setting_aboutus);
		AboutUs about = follow(settings, AboutUs.class);
		assertEquals("出招", text(about, R.id.aboutus_text_name));
		assertEquals("版本 1.0", text(about, R.id.aboutus_text_version));
	}

	@Test
	public void switchingTheVersionLogsInAgainAsThatVersion() {
		Account account = loggedIn();
		SettingActivity settings = settings();
		// The item names the other side. "接招" shows before the switch, and after it the item shows
		// "出招".
		assertEquals("接招", content(settings, R.id.setting_item_changeversion));
		click(settings, R.id.setting_item_changeversion);
		assertTrue(settings.isFinishing());
		ChangeVersion change = follow(settings, ChangeVersion.class);
		click(change, R.id.changeversion_img_company);
		// Lets the delayed work after the company choice run before checking that the chooser has
		// closed.
		later(500);
		assertTrue(change.isFinishing());
		// Only once main receives Settings' result does the app log in again as the company.
		backToMain(settings);
		waitFor(() -> GlobalApplication.getInstance().getCompany().get_id() == account.companyId());
		assertEquals("2", GlobalApplication.getInstance().getLastLoginType());
		// The chat login also moves to the company's chat id.
		waitFor(() -> account.companyChatId().equals(EMChatManager.getInstance().getCurrentUser()));
		assertEquals("出招", content(settings(), R.id.setting_item_changeversion));
	}

	@Test
	public void aRevokedWeChatRefreshTokenEndsTheSwitchWithAMessage() {
		// A WeChat login whose refresh token lasts one more hour: seconds now plus 3600.
		prefs().setIntValue("logintype", 2);
		prefs().setLongValue("wechat_refresh_token_lastefficacytime", System.currentTimeMillis() / 1000 + 3600);
		// The token the switch tries to refresh; the test then expects "刷新微信授权信息失败".
		prefs().setStringValue("wechat_refresh_token", "revoked");
		SettingActivity settings = settings();
		click(settings, R.id.setting_item_changeversion);
		click(follow(settings, ChangeVersion.class), R.id.changeversion_img_company);
		later(500);
		backToMain(settings);
		waitFor(() -> "刷新微信授权信息失败".equals(toast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theVersionChoiceShowsBothBoxesWhole() {
		ChangeVersion change = open(ChangeVersion.class);
		View root = change.getWindow().getDecorView();
		// Draws the whole window into a bitmap so pixels inside each box can be read.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		for (int id : new int[] { R.id.changeversion_img_company, R.id.changeversion_img_personal }) {
			int[] at = new int[2];
			View box = change.findViewById(id);
			box.getLocationInWindow(at);
			// Samples one pixel inside the top-left corner and one inside the bottom-left corner
			// of each box. Both must be white for the box to be drawn whole.
			assertEquals(Color.WHITE, screen.getPixel(at[0] + 1, at[1] + 1));
			assertEquals(Color.WHITE, screen.getPixel(at[0] + 1, at[1] + box.getHeight() - 2));
		}
	}

	@Test
	public void clearBlanksTheStoredQqAndWeChatTokens() {
		// Four token keys are given a value, and clearing must reset each to an empty string.
		for (String key : new String[] { "wechat_openid", "wechat_access_token", "qq_openid", "qq_access_token" }) {
			prefs().setStringValue(key, "kept");
		}
		click(settings(), R.id.setting_item_clear);
		for (String key : new String[] { "wechat_openid", "wechat_access_token", "qq_openid", "qq_access_token" }) {
			assertEquals("", prefs().getStringValue(key));
		}
	}

	@Test
	public void logoutLeavesNoSessionAndNoSavedLoginType() {
		loggedIn();
		// Waits for the chat login so that logout has a chat session to end.
		waitFor(GlobalApplication.getInstance()::isHuaxinLogin);
		SettingActivity settings = settings();
		assertEquals("退出登录", text(settings, R.id.setting_btn_exit));
		click(settings, R.id.setting_btn_exit);
		assertTrue(settings.isFinishing());
		backToMain(settings);
		GlobalApplication app = GlobalApplication.getInstance();
		assertNull(app.getToken());
		assertNull(app.getUserBean().getToken());
		assertNull(app.getCompany().getToken());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		// The login type is removed, not zeroed, so the default -1 comes back.
		assertEquals(-1, prefs().getIntValue("logintype", -1));
	}

	@Test
	public void aGuestIsSentToTheLoginPage() {
		SettingActivity settings = settings();
		assertEquals("登录", text(settings, R.id.setting_btn_exit));
		// getNextStartedActivity consumes each start, so every pass checks only the start caused
		// by its own click.
		for (int id : new int[] { R.id.setting_btn_exit, R.id.setting_item_pwdmanager, R.id.setting_phonenumber_verif,
				R.id.setting_feedback }) {
			click(settings, id);
			assertEquals(LoginActivity.class.getName(),
					shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		// A guest is only redirected; Settings stays open.
		assertFalse(settings.isFinishing());
	}

	@Test
	public void bindQqAndWeChatToTheAccount() {
		Account account = loggedIn();
		main = open(MainActivity.class);
		// Started for request 8 from main, the same way as Settings, so the binding screen has a
		// caller.
		main.startActivityForResult(new Intent(main, BindingAccount.class), 8);
		ActivityController<BindingAccount> screen = Robolectric.buildActivity(BindingAccount.class,
				shadowOf(main).getNextStartedActivity()).setup();
		BindingAccount binding = screen.get();
		ListView rows = binding.findViewById(R.id.bindingaccount_lv);
		// Both rows start unbound: row 0 is WeChat and row 1 is QQ, as the openid checks below
		// show.
		waitFor(() -> "未绑定".equals(status(rows, 0)) && "未绑定".equals(status(rows, 1)));

		// QQ binds without leaving the screen and stores the openid from preferences on the
		// account.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		assertEquals("授权成功", toast());
		waitFor(() -> "已绑定".equals(status(rows, 1)));
		assertEquals(prefs().getStringValue("qq_openid"), account.qqOpenid());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Paused while the WeChat entry screen is in front; the resume makes the binding screen
		// reload its rows.
		screen.pause();
		WXEntryActivity entry = follow(binding, WXEntryActivity.class);
		waitFor(entry::isFinishing);
		screen.resume();
		waitFor(() -> "已绑定".equals(status(rows, 0)));
		assertEquals(prefs().getStringValue("wechat_openid"), account.wechatOpenid());
		screen.pause().stop().destroy();
	}

	private static String status(ListView rows, int row) {
		// Gives pending work 20 ms before reading. A row not yet laid out gives null, which keeps
		// waitFor polling.
		later(20);
		View view = rows.getChildAt(row);
		return view == null ? null : ((TextView) view.findViewById(R.id.bindingaccount_text_status)).getText().toString();
	}
}
