/*
 * Drives the splash screen through its start-up paths against the test backend. A first start
 * shows a three-page guide and saves the backend's city list to the local database. Later starts
 * wait a short delay, then open the main screen either as a guest or logged in from saved
 * preferences. Each test seeds preferences or backend state before open, then checks which
 * activity the splash starts after later or waitFor. The "firstLoading" preference picks between
 * the two paths, so every later-start test sets it to false first.
 */
package com.pellemex.chuzhao.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.LocationBean;
import com.pellemex.chuzhao.verify.ChangeVersion;
import com.pellemex.chuzhao.verify.PhoneLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Account;

public class SplashActivityTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideAndSavesTheCityTable() throws Exception {
		SplashActivity splash = open(SplashActivity.class);
		// With nothing saved yet, this is a first start: the guide pager shows three pages and the
		// login view is visible under it.
		ViewPager pager = splash.findViewById(R.id.splash_viewpage);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_view_login).getVisibility());
		// The preference is read with a default of true, so reading false proves the first start
		// wrote it.
		assertFalse(prefs().getBooleanValue("firstLoading", true));

		// The city rows are saved into "chuzhao.db" apart from the screen, so the test first waits
		// until the row count equals the length of the backend's "citys" array.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "chuzhao.db");
		int rows = backend.reference().getAsJsonArray("citys").size();
		waitFor(() -> cities(db, null) == rows);
		// 34 rows have fatherId 0; of the rows with fatherId 5, the first has _id 35 and the name
		// 石家庄.
		assertEquals(34, cities(db, 0));
		List<LocationBean> hebei = db.findAll(Selector.from(LocationBean.class).where("fatherId", "=", 5));
		assertEquals(35, hebei.get(0).get_id());
		assertEquals("石家庄", hebei.get(0).getCityName());
	}

	/**
	 * Counts LocationBean rows, all of them when fatherId is null or only that parent's children
	 * otherwise. A null result or any exception counts as 0, so waitFor can poll before the table
	 * exists.
	 */
	private static int cities(DbUtils db, Integer fatherId) {
		try {
			Selector selector = Selector.from(LocationBean.class);
			if (fatherId != null) {
				selector.where("fatherId", "=", fatherId);
			}
			List<LocationBean> found = db.findAll(selector);
			return found == null ? 0 : found.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Test
	public void laterStartWithNoSavedLoginOpensTheMainScreenAsAGuest() {
		prefs().setBooleanValue("firstLoading", false);
		SplashActivity splash = open(SplashActivity.class);
		// The start is delayed: nothing has started at 200 ms, the main screen has by 1200 ms, and
		// with no saved login the session has no token.
		later(200);
		assertNull(shadowOf(splash).getNextStartedActivity());
		later(1000);
		follow(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		assertNull(GlobalApplication.getInstance().getToken());
	}

	@Test
	public void laterStartOffersANewerVersionAndGoesOnAfterLater() {
		// A newer version (2, "2.0") makes the splash show a dialog within 200 ms. While it shows,
		// nothing starts even 2 s later; only its negative button lets the start go on to the main
		// screen 1 s after.
		backend.announceVersion(2, "2.0");
		prefs().setBooleanValue("firstLoading", false);
		SplashActivity splash = open(SplashActivity.class);
		later(200);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		later(2000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		later(1000);
		follow(splash, MainActivity.class);
	}

	@Test
	public void laterStartLogsInWithTheSavedPhoneLogin() {
		// logintype 0 with a saved phone and password logs in as this backend account, so the
		// session takes that account's token and chat id.
		Account account = backend.store().createAccount("13800000001", "secret1");
		prefs().setBooleanValue("firstLoading", false);
		prefs().setIntValue("logintype", 0);
		prefs().setStringValue("login_username", "13800000001");
		prefs().setStringValue("login_pwd", "secret1");
		SplashActivity splash = open(SplashActivity.class);
		later(200);
		waitFor(splash::isFinishing);
		follow(splash, MainActivity.class);
		assertEquals(account.token(), GlobalApplication.getInstance().getToken());
		assertEquals(account.personChatId(), GlobalApplication.getInstance().getPersonChatId());
	}

	@Test
	public void laterStartWithASavedLoginThatCannotRunOpensTheMainScreenAsAGuest() {
		// Three saved logins that cannot finish all end on the main screen as a guest: a phone
		// login with no password, the same login with no active network (a network-unavailable
		// toast), and a WeChat login whose refresh fails.
		prefs().setBooleanValue("firstLoading", false);
		prefs().setIntValue("logintype", 0);
		prefs().setStringValue("login_username", "13800000001");
		SplashActivity splash = open(SplashActivity.class);
		later(1200);
		follow(splash, MainActivity.class);

		prefs().setStringValue("login_pwd", "secret1");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		splash = open(SplashActivity.class);
		later(1200);
		assertEquals("网络不可用，请检查网络设置", toast());
		follow(splash, MainActivity.class);

		// a WeChat login whose access token has run out is refreshed first
		prefs().setIntValue("logintype", 2);
		prefs().setStringValue("wechat_openid", "wechat-openid-1");
		prefs().setStringValue("wechat_access_token", "old-token");
		prefs().setStringValue("wechat_refresh_token", "refresh-token");
		// The stored time is in seconds: now plus 600 s.
		prefs().setLongValue("wechat_refresh_token_lastefficacytime", System.currentTimeMillis() / 1000 + 600);
		// The backend's next refresh_token call fails, which gives the refresh-failed toast and
		// leaves the session without a token.
		backend.failNext("refresh_token");
		splash = open(SplashActivity.class);
		later(200);
		assertEquals("更新微信授权信息失败", toast());
		follow(splash, MainActivity.class);
		assertNull(GlobalApplication.getInstance().getToken());
	}

	@Test
	public void eachLoginButtonChoosesTheVersionFirst() {
		// Both login buttons open ChangeVersion first; its chosen image writes versionType (2 for
		// company, 1 for personal), and ChangeVersion is finishing within 600 ms.
		SplashActivity splash = open(SplashActivity.class);
		click(splash, R.id.splash_img_phonelogin);
		ChangeVersion change = follow(splash, ChangeVersion.class);
		click(change, R.id.changeversion_img_company);
		later(600);
		assertTrue(change.isFinishing());
		assertEquals(2, prefs().getIntValue("versionType", 1));
		// Handing ChangeVersion's answer back with result code 0 is what makes the splash open the
		// next screen: phone login after the first button, the main screen after the stroll text.
		shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, 0, null);
		follow(splash, PhoneLoginActivity.class);

		click(splash, R.id.splash_text_stroll);
		change = follow(splash, ChangeVersion.class);
		click(change, R.id.changeversion_img_personal);
		later(600);
		// versionType was 2 from the first choice, so reading 1 proves it was overwritten, not
		// just read back as the default.
		assertEquals(1, prefs().getIntValue("versionType", 1));
		shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, 0, null);
		follow(splash, MainActivity.class);
	}
}
