package com.pellemex.chuzhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.google.gson.JsonArray;
import com.pellemex.chuzhao.utils.SharedPreferencesUtils;
import com.pellemex.chuzhao.verify.PhoneLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The tests' helper: a fresh backend replacement per test, the screens a test opens (closed after it), and waiting
 * for the backend's answers, which arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared by all tests. The reset before each test is what keeps them apart.
	 */
	protected static final Backend backend = Backend.start();
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void freshBackend() {
		backend.reset();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens) {
			// Screens a test already destroyed itself are skipped.
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}

	/** A JSON list of texts, as the records keep hopeCity, advantage and tags. */
	protected static JsonArray texts(String... values) {
		JsonArray texts = new JsonArray();
		for (String value : values) {
			texts.add(value);
		}
		return texts;
	}

	protected static SharedPreferencesUtils prefs() {
		return SharedPreferencesUtils.getinstance(RuntimeEnvironment.getApplication());
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start, resume and visible, so the screen is ready for clicks.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Makes the open screen anew from its saved state, as Android does after a rotation; gives the new one. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T recreate(T screen) {
		for (ActivityController<?> open : screens) {
			if (open.get() == screen) {
				// The controller now holds the new activity, so closeScreens later closes that
				// one.
				return (T) open.recreate().get();
			}
		}
		throw new IllegalStateException("not open");
	}

	/** Hands a page's result to a screen made anew while the page ran (its started pages are not known to it). */
	protected static void result(Activity to, int requestCode, int resultCode) {
		// Calls the protected method directly with a null intent, so the screen gets no result
		// data.
		ReflectionHelpers.callInstanceMethod(to, "onActivityResult", ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, null));
	}

	/** Opens the screen that {@code from} started, which must be of the given type. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", next);
		// Compared by class name, taken from the intent's component.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/** Logs in through the phone login screen, as the saved versionType (1 job seeker, 2 recruiter) says. */
	protected void logInByPhone(String phone, String pwd) {
		PhoneLoginActivity login = open(PhoneLoginActivity.class);
		type(login, R.id.phonelogin_edit_phone, phone);
		type(login, R.id.phonelogin_edit_pwd, pwd);
		click(login, R.id.login_btn_login);
		// A successful login finishes the screen. A failed one times out here.
		waitFor(login::isFinishing);
	}

	/** Lets the main looper run until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// 1000 rounds with 10 ms sleeps: about ten seconds, plus the looper's own work.
		for (int i = 0; i < 1000; i++) {
			// Runs the queued main-thread tasks, where answers land, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/** Waits for a toast and gives its text; the next call waits for a new one. */
	protected static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Clearing makes the next call wait for a toast shown after this one.
		ShadowToast.reset();
		return text;
	}

	protected static void later(long millis) {
		// Moves the looper's clock on, so posts delayed up to millis run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Hands the closed page's result to the screen that started it, as Android does. */
	protected static void back(Activity to, Activity page) {
		// The result is matched to the request by the page's starting intent, so to must have
		// started page.
		shadowOf(to).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	protected static void fill(Activity page, int id, String text) {
		((AddExperienceItem) page.findViewById(id)).getEdit().setText(text);
	}

	protected static String item(Activity page, int id) {
		return ((AddExperienceItem) page.findViewById(id)).getEditContent();
	}

	/** The content that a PersonalItemView shows. */
	protected static String content(Activity screen, int item) {
		return ((TextView) screen.findViewById(item).findViewById(R.id.personalitem_text_content)).getText().toString();
	}

	/** Taps the row that shows the text, once the list has it. */
	protected static void pick(ListView list, String text) {
		// Rows are matched with equals against the adapter's items, so the items must be the texts
		// themselves.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		fail(text + " is not listed");
	}

	/** Picks the text in the list dialog of that title, once it shows. */
	protected static void choose(String title, String text) {
		waitFor(() -> {
			TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_text_title);
			// The latest dialog may be another one. The title check makes sure it is this one and
			// that it is showing.
			return ShadowDialog.getLatestDialog().isShowing() && shown != null && title.equals(shown.getText().toString());
		});
		pick(ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_lv), text);
	}
}
