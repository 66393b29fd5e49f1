/*
 * Drives registration, phone login, password reset, and QQ and WeChat login against the test
 * backend. It checks the toasts, the session held by GlobalApplication, the saved preferences and
 * the backend store. The test instance subscribes itself to the EventBus only around a login, to
 * catch the login_success value in loginSuccess. Texted codes are read back from the backend with
 * codeFor, so the tests type the code the backend issued.
 */
package com.pellemex.chuzhao.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import backend.Account;

public class SignInTest extends AppTest {
	/**
	 * Null until a login_success event arrives, so asserting TRUE shows the event was posted with
	 * that value.
	 */
	private Boolean loginSuccess;

	@Subcriber(tag = "login_success")
	private void onLoginSuccess(Boolean success) {
		loginSuccess = success;
	}

	@Test
	public void registerWithTheTextedCode() {
		PhoneLoginActivity login = open(PhoneLoginActivity.class);
		click(login, R.id.phonelogin_text_register);
		RegisterActivity register = follow(login, RegisterActivity.class);
		type(register, R.id.register_edit_phone, "13800000002");
		click(register, R.id.register_btn_getauthcode);
		assertEquals("获取验证码成功,请等待..", toast());
		// The code button turns into a countdown: 179s right after the request and 178s once the
		// clock moves on by 1000 ms.
		assertEquals("179s", text(register, R.id.register_btn_getauthcode));
		later(1000);
		assertEquals("178s", text(register, R.id.register_btn_getauthcode));
		type(register, R.id.register_edit_phonecode, backend.codeFor("13800000002"));
		type(register, R.id.register_edit_pwd, "secret2");
		type(register, R.id.register_edit_affirm, "secret2");
		click(register, R.id.register_btn_register);
		assertEquals("注册成功..", toast());
		assertTrue(register.isFinishing());
		assertEquals("secret2", backend.store().byPhone("13800000002").password());
		assertEquals("13800000002", prefs().getStringValue("login_username"));
	}

	@Test
	public void registerRefusesWhatItChecks() {
		RegisterActivity register = open(RegisterActivity.class);
		click(register, R.id.tv_user_protcol);
		UserProtcolActivity protocol = follow(register, UserProtcolActivity.class);
		WebView page = protocol.findViewById(R.id.wb_protocol);
		assertEquals("file:///android_asset/porweb.html", shadowOf(page).getLastLoadedUrl());

		// This press unchecks the agreement, so the register click is refused first; the second
		// press checks it again for the checks that follow.
		click(register, R.id.iv_protcol_select);
		click(register, R.id.register_btn_register);
		assertEquals("请先同意用户注册协议", toast());
		click(register, R.id.iv_protcol_select);
		type(register, R.id.register_edit_phone, "1380000");
		click(register, R.id.register_btn_getauthcode);
		assertEquals("请输入11位手机号", toast());
		// A seven-digit phone is refused before any code is issued, so the backend holds none for
		// it.
		assertNull(backend.codeFor("1380000"));
		type(register, R.id.register_edit_phone, "13800000003");
		click(register, R.id.register_btn_register);
		assertEquals("请输入验证码", toast());
		// From here the checks run: code present, password of 6 to 16 characters, both passwords
		// matching, then code correct. No code was requested for this phone, so 000000 fails only
		// the last check and no account is created.
		type(register, R.id.register_edit_phonecode, "000000");
		type(register, R.id.register_edit_pwd, "12345");
		click(register, R.id.register_btn_register);
		assertEquals("请输入6-16位密码", toast());
		type(register, R.id.register_edit_pwd, "123456");
		type(register, R.id.register_edit_affirm, "123457");
		click(register, R.id.register_btn_register);
		assertEquals("两次密码输入不一致", toast());
		type(register, R.id.register_edit_affirm, "123456");
		click(register, R.id.register_btn_register);
		assertEquals("验证码错误", toast());
		assertNull(backend.store().byPhone("13800000003"));
	}

	@Test
	public void phoneLoginSetsTheSessionAndLogsIntoTheChat() {
		Account account = backend.store().createAccount("13800000004", "secret4");
		EventBus.getDefault().register(this);
		logInByPhone("13800000004", "secret4");
		// Unregistering right after the login keeps this instance from receiving events in the
		// code that follows.
		EventBus.getDefault().unregister(this);
		GlobalApplication app = GlobalApplication.getInstance();
		assertEquals(account.token(), app.getToken());
		assertEquals(account.personId(), app.getUserBean().get_id());
		// A phone login without versionType is a job-seeker login: last login type "1", logintype
		// preference 0, and the password saved for the login screen.
		assertEquals("1", app.getLastLoginType());
		assertEquals(0, prefs().getIntValue("logintype", -1));
		assertEquals("secret4", prefs().getStringValue("login_pwd"));
		assertEquals(Boolean.TRUE, loginSuccess);
		// The test waits for the chat login before comparing the chat's current user with the
		// person's chat id.
		waitFor(app::isHuaxinLogin);
		assertEquals(account.personChatId(), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void phoneLoginAsARecruiterGetsTheCompanyRecord() {
		Account account = backend.store().createAccount("13800000005", "secret5");
		prefs().setIntValue("versionType", 2);
		logInByPhone("13800000005", "secret5");
		assertEquals(account.companyId(), GlobalApplication.getInstance().getCompany().get_id());
		assertEquals("2", GlobalApplication.getInstance().getLastLoginType());
		// With versionType 2, the session's chat id is the company's, not the person's.
		assertEquals(account.companyChatId(), GlobalApplication.getInstance().getPersonChatId());
	}

	@Test
	public void phoneLoginRefusesShortInputAndAWrongPassword() {
		backend.store().createAccount("13800000006", "secret6");
		PhoneLoginActivity login = open(PhoneLoginActivity.class);
		type(login, R.id.phonelogin_edit_phone, "1380000000");
		click(login, R.id.login_btn_login);
		// Checks run phone length first (10 digits refused), then password length (5 characters
		// refused), then the backend's answer to a wrong password, which leaves no token.
		assertEquals("请输入11位手机号", toast());
		type(login, R.id.phonelogin_edit_phone, "13800000006");
		type(login, R.id.phonelogin_edit_pwd, "12345");
		click(login, R.id.login_btn_login);
		assertEquals("密码不能少于6位", toast());
		type(login, R.id.phonelogin_edit_pwd, "secret7");
		click(login, R.id.login_btn_login);
		assertEquals("用户名或密码错误", toast());
		assertFalse(login.isFinishing());
		assertNull(GlobalApplication.getInstance().getToken());
	}

	@Test
	public void resetThePasswordWithTheTextedCode() {
		backend.store().createAccount("13800000007", "oldpass");
		FindPwd find = open(FindPwd.class);
		type(find, R.id.findpwd_edit_phone, "13800000007");
		click(find, R.id.findpwd_btn_getauthcode);
		assertEquals("获取验证码成功,请等待..", toast());
		// Types a code certain to differ from the issued one: 111111 if the issued code is 999999,
		// otherwise 999999.
		type(find, R.id.findpwd_edit_phonecode, "999999".equals(backend.codeFor("13800000007")) ? "111111" : "999999");
		type(find, R.id.findpwd_edit_pwd, "newpass");
		type(find, R.id.findpwd_edit_affirm, "newpass");
		click(find, R.id.findpwd_btn_find);
		assertEquals("验证码错误", toast());
		type(find, R.id.findpwd_edit_phonecode, backend.codeFor("13800000007"));
		click(find, R.id.findpwd_btn_find);
		assertEquals("密码修改成功..", toast());
		assertTrue(find.isFinishing());

		PhoneLoginActivity login = open(PhoneLoginActivity.class);
		// After the reset, the login screen opens with the new password filled in, so clicking
		// login alone signs in.
		assertEquals("newpass", text(login, R.id.phonelogin_edit_pwd));
		click(login, R.id.login_btn_login);
		waitFor(login::isFinishing);
		assertNotNull(GlobalApplication.getInstance().getToken());
		assertEquals("newpass", backend.store().byPhone("13800000007").password());
	}

	@Test
	public void qqLoginCreatesTheAccountOnceAndFindsItAgain() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_img_qqlogin);
		waitFor(login::isFinishing);
		String token = GlobalApplication.getInstance().getToken();
		Account account = backend.store().byToken(token);
		// The QQ openid saved in the preferences is the one bound to the account that owns the
		// token, and logintype 1 marks a QQ login.
		assertEquals(prefs().getStringValue("qq_openid"), account.qqOpenid());
		assertEquals(1, prefs().getIntValue("logintype", -1));

		LoginActivity again = open(LoginActivity.class);
		click(again, R.id.login_img_qqlogin);
		waitFor(again::isFinishing);
		// The second QQ login gets the same token, so the openid finds the account made the first
		// time instead of creating another.
		assertEquals(token, GlobalApplication.getInstance().getToken());
	}

	@Test
	public void weChatLoginGoesThroughTheEntryScreen() {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		click(login, R.id.login_img_wechatlogin);
		// The login screen is paused while the entry screen runs and resumed afterwards, as on
		// returning to it; the login screen finishes only after the resume.
		screen.pause();
		WXEntryActivity entry = follow(login, WXEntryActivity.class);
		waitFor(entry::isFinishing);
		String openid = prefs().getStringValue("wechat_openid");
		assertFalse(openid.isEmpty());
		assertFalse(prefs().getStringValue("wechat_refresh_token").isEmpty());
		screen.resume();
		waitFor(login::isFinishing);
		Account account = backend.store().byToken(GlobalApplication.getInstance().getToken());
		assertEquals(openid, account.wechatOpenid());
		// logintype 2 marks a WeChat login, and the openid the entry screen stored is the one
		// bound to the new account.
		assertEquals(2, prefs().getIntValue("logintype", -1));
		screen.pause().stop().destroy();
	}
}
