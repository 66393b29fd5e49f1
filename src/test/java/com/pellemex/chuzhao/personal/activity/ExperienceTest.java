/*
 * Robolectric tests for the pages that add, edit and delete a logged-in job seeker's work and
 * education experiences. Each test first gets a fresh, logged-in account. It fills the forms and
 * picks months in the date dialog, then checks what was stored, either on the account object or
 * through the list requests the app makes, rendered by the app's own adapters. Edit pages are
 * opened with the Gson of a bean fetched from the backend. Both pages refuse missing fields and
 * out-of-order or future dates.
 */
package com.pellemex.chuzhao.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.adapter.QuerryEduAdapter;
import com.pellemex.chuzhao.personal.adapter.QuerryExpAdapter;
import com.pellemex.chuzhao.personal.domain.AddExperienceBean;
import com.pellemex.chuzhao.personal.domain.EduExpBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import backend.Account;

public class ExperienceTest extends AppTest {
	/**
	 * One Gson both writes a bean into an edit extra and reads the list answers, so the two sides
	 * match.
	 */
	private static final Gson GSON = new Gson();
	/**
	 * Set anew before each test; post() and list() take its token and personId.
	 */
	private Account account;

	@Before
	public void logIn() {
		account = backend.store().createAccount("13800000071", "secret71");
		logInByPhone("13800000071", "secret71");
	}

	@Test
	public void addAWorkExperience() {
		AddWorkExperience page = open(AddWorkExperience.class);
		assertEquals(View.GONE, page.findViewById(R.id.addworkexp_btn_del).getVisibility());
		fill(page, R.id.addworkexp_item_projectname, "甲公司");
		fill(page, R.id.addworkexp_item_position, "研发部");
		fill(page, R.id.addworkexp_item_projectlink, "工程师");
		type(page, R.id.addworkexp_edit_projectdesc, "写代码");
		// "写代码" is three chars and 97 remain, so the description allows 100.
		assertEquals("还可以输入97个字", text(page, R.id.addworkexp_text_desclenght));
		pick(page, R.id.addworkexp_item_starttime, 2015, 3);
		// No end was picked, and the stored row shows "至今" as its end.
		closes(page, R.id.addworkexp_btn_save);

		// This endpoint answers with both lists; the education list must stay empty.
		AddExperienceBean[] work = list("getAllExps.do", "workExps", AddExperienceBean[].class);
		assertEquals(1, work.length);
		View row = new QuerryExpAdapter(page, Arrays.asList(work)).getView(0, null, null);
		assertEquals("甲公司|2015-03 至 至今|工程师  |  研发部|写代码", texts(row));
		assertEquals(0, list("getAllExps.do", "eduExps", EduExpBean[].class).length);
	}

	@Test
	public void editThenDeleteAWorkExperience() {
		// The record is stored through the backend directly, not through the page, with overWork
		// set to "至今".
		post("addWorkExp.do", "companyName", "甲公司", "department", "研发部", "jobName", "工程师", "startWork", "2015-03",
				"overWork", "至今", "jobDescript", "写代码");
		AddWorkExperience page = edit(AddWorkExperience.class, "workexp",
				"queryWorkExpByUser.do", "workExps", AddExperienceBean[].class);
		assertEquals("甲公司", item(page, R.id.addworkexp_item_projectname));
		assertEquals("至今", item(page, R.id.addworkexp_item_stoptime));
		assertEquals("写代码", text(page, R.id.addworkexp_edit_projectdesc));
		assertEquals("修改", text(page, R.id.addworkexp_btn_save));
		// Saving unchanged data is refused with a toast, and the page stays open.
		click(page, R.id.addworkexp_btn_save);
		assertEquals("你并未对简历做任何修改，请修改后提交", toast());
		fill(page, R.id.addworkexp_item_projectname, "乙公司");
		closes(page, R.id.addworkexp_btn_save);
		assertEquals("乙公司", account.workExps().get(0).get("companyName").getAsString());

		page = edit(AddWorkExperience.class, "workexp",
				"queryWorkExpByUser.do", "workExps", AddExperienceBean[].class);
		// The delete button is shown only when editing; on a new entry it is GONE.
		assertEquals(View.VISIBLE, page.findViewById(R.id.addworkexp_btn_del).getVisibility());
		closes(page, R.id.addworkexp_btn_del);
		assertTrue(account.workExps().isEmpty());
	}

	@Test
	public void addEditAndDeleteAnEducation() {
		AddEducationExperience page = open(AddEducationExperience.class);
		fill(page, R.id.addeduexp_item_schoolname, "甲大学");
		fill(page, R.id.addeduexp_item_project, "数学");
		click(page, R.id.addeduexp_item_educationbackground);
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listdialog_lv);
		// The education level comes from a list dialog; row 4 is "本科".
		shadowOf(choices).performItemClick(4);
		assertEquals("本科", item(page, R.id.addeduexp_item_educationbackground));
		pick(page, R.id.addeduexp_item_starttime, 2010, 9);
		pick(page, R.id.addeduexp_item_stoptime, 2014, 7);
		closes(page, R.id.addeduexp_btn_save);

		page = edit(AddEducationExperience.class, "eduexp",
				"queryEduExpByUser.do", "eduExps", EduExpBean[].class);
		assertEquals("2014-07", item(page, R.id.addeduexp_item_stoptime));
		// The education page keeps the same no-change rule with its own message.
		click(page, R.id.addeduexp_btn_save);
		assertEquals("您未对教育经历做任何修改，请修改后再保存", toast());
		fill(page, R.id.addeduexp_item_project, "物理");
		closes(page, R.id.addeduexp_btn_save);
		EduExpBean[] edu = list("queryEduExpByUser.do", "eduExps", EduExpBean[].class);
		View row = new QuerryEduAdapter(page, Arrays.asList(edu)).getView(0, null, null);
		assertEquals("甲大学|2010-09 至 2014-07|物理  |  本科", texts(row));

		page = edit(AddEducationExperience.class, "eduexp",
				"queryEduExpByUser.do", "eduExps", EduExpBean[].class);
		closes(page, R.id.addeduexp_btn_del);
		assertTrue(account.eduExps().isEmpty());
	}

	@Test
	public void bothPagesRefuseMissingFieldsAndWrongDates() {
		AddWorkExperience work = open(AddWorkExperience.class);
		// An empty form is refused, and each page has its own message.
		click(work, R.id.addworkexp_btn_save);
		assertEquals("数据填写不完整，请检查", toast());
		dateRules(work, R.id.addworkexp_item_starttime, R.id.addworkexp_item_stoptime);

		AddEducationExperience edu = open(AddEducationExperience.class);
		click(edu, R.id.addeduexp_btn_save);
		assertEquals("请检查数据是否填写完整", toast());
		dateRules(edu, R.id.addeduexp_item_starttime, R.id.addeduexp_item_stoptime);
		// None of the refused saves stored anything.
		assertTrue(account.workExps().isEmpty() && account.eduExps().isEmpty());
	}

	/** A start after now, a start after the end and an end before the start are refused; an end after now is "至今". */
	private static void dateRules(Activity page, int start, int stop) {
		// Next year, month 1, is always later than now.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pick(page, start, nextYear, 1);
		assertEquals("所选时间不能大于当前时间", toast());
		// A refused start leaves the row empty.
		assertEquals("", item(page, start));
		pick(page, stop, 2016, 6);
		pick(page, start, 2016, 7);
		assertEquals("开始时间不能大于结束时间", toast());
		// A start equal to the end is accepted.
		pick(page, start, 2016, 6);
		assertEquals("2016-06", item(page, start));
		pick(page, stop, 2016, 5);
		assertEquals("结束时间不能小于开始时间", toast());
		// A refused end keeps the earlier value.
		assertEquals("2016-06", item(page, stop));
		// A future end is not refused but shown as "至今".
		pick(page, stop, nextYear, 1);
		assertEquals("至今", item(page, stop));
	}

	/** Opens the page as PersonalFragment does for a listed row: the extra holds the gson of its bean. */
	private <T extends Activity> T edit(Class<T> page, String extra, String endpoint, String key, Class<?> beans) {
		// The first bean of the list is taken; the cast works because beans is an array class.
		Object bean = ((Object[]) list(endpoint, key, beans))[0];
		return open(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra(extra, GSON.toJson(bean)));
	}

	/** Taps the row, sets the month in the simple date picker that opens and closes it, which reports the month. */
	private static void pick(Activity page, int id, int year, int month) {
		click(page, id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The picker's children 0 and 1 are the year and the month, set as numbers: month 3 gives
		// "2015-03".
		ViewGroup picker = dialog.findViewById(R.id.simpledatepick_view);
		((NumberPicker) picker.getChildAt(0)).setValue(year);
		((NumberPicker) picker.getChildAt(1)).setValue(month);
		dialog.dismiss();
		// later(0) runs the work posted on dismiss, so the row and any toast are updated before
		// the test reads them.
		later(0);
	}

	/** Taps the button; the page closes with RESULT_OK and update=true, as PersonalFragment expects. */
	private static void closes(Activity page, int button) {
		click(page, button);
		// The page may close only after its request answers, so the test waits for it to finish.
		waitFor(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("update", false));
	}

	/** The shown texts of a list row, joined with "|". */
	private static String texts(View row) {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.experience_item_text_title, R.id.experience_item_text_interval,
				R.id.experience_item_text_content, R.id.experience_item_text_desc }) {
			TextView view = row.findViewById(id);
			// Hidden parts are skipped, so the education row, which has no description, shows
			// three parts with no empty separator.
			if (view.getVisibility() == View.VISIBLE) {
				shown.append(shown.length() == 0 ? "" : "|").append(view.getText());
			}
		}
		return shown.toString();
	}

	/** A list endpoint's data[key], as PersonalFragment asks for it and reads it. */
	private <T> T list(String endpoint, String key, Class<T> type) {
		// The user is named by personId, as in the list requests.
		JsonObject answer = JsonParser.parseString(post(endpoint, "userId", String.valueOf(account.personId())))
				.getAsJsonObject();
		return GSON.fromJson(answer.getAsJsonObject("data").get(key), type);
	}

	/** A form post of the logged-in user to the backend replacement, as the app sends it. */
	private String post(String endpoint, String... pairs) {
		// The token goes first; pairs alternate name and value, so their count must be even.
		// Values are URL-encoded as UTF-8, names are not.
		StringBuilder form = new StringBuilder("token=" + account.token());
		for (int i = 0; i < pairs.length; i += 2) {
			form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection http = (HttpURLConnection) new URL("http://app.recruit.example/" + endpoint).openConnection();
			// Sending a body makes HttpURLConnection use POST.
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = http.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// Any IO failure is rethrown unchecked, so the test fails with it as the cause.
			throw new IllegalStateException(e);
		}
	}
}
