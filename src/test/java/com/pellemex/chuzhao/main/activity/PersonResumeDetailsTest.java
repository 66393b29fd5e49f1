/*
 * Exercises the resume detail page as a logged-in company sees it. seeker builds one job seeker
 * with a full resume, and company creates and logs in a company with a given pay password and
 * balance. openResume waits until the scroll view turns visible, which marks that the loaded
 * resume is on screen. Paying runs through two dialogs, a price prompt and then a digit keypad
 * whose keys are found by resource name. The backend's state records reads, favourites, paid views
 * and friends, and the tests check it alongside the screen.
 */
package com.pellemex.chuzhao.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.activity.ChatActivity;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.verify.domain.FriendBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Account;
import backend.Resume;

public class PersonResumeDetailsTest extends AppTest {
	/**
	 * The same format the stored read time is later checked against.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A job seeker with a full resume at 5 yuan, no QQ. */
	private Account seeker() {
		Account seeker = backend.store().createAccount("13900000001", "secret1");
		JsonObject person = seeker.person();
		person.addProperty("name", "李雷");
		person.addProperty("hopeJob", "Android开发");
		// Three days back, so the last-login text reads three days ago.
		person.addProperty("personLastUpdate", LocalDateTime.now().minusDays(3).format(TIME));
		// The birth year is 25 before the current year, so the age shows 25 in whichever year the
		// test runs.
		person.addProperty("birthday", (LocalDate.now().getYear() - 25) + "-01");
		person.addProperty("education", "本科");
		person.addProperty("workyears", "3-5年");
		person.addProperty("hopePay", "8k-10k");
		person.add("hopeCity", texts("北京", "上海"));
		person.add("advantage", texts("踏实", "细心"));
		person.addProperty("advantageDesc", "五年移动开发");
		person.addProperty("email", "li@mail.example");
		person.addProperty("wechartAccount", "lilei_wx");
		// The price is in fen: 500 shows as 5 yuan, and it is the amount a paid view moves from
		// the company to the seeker.
		person.addProperty("price", 500);
		JsonObject work = new JsonObject();
		work.addProperty("companyName", "星辰科技");
		work.addProperty("startWork", "2018-03");
		work.addProperty("overWork", "至今");
		seeker.workExps().add(work);
		JsonObject edu = new JsonObject();
		edu.addProperty("schoolName", "北方大学");
		edu.addProperty("education", "本科");
		seeker.eduExps().add(edu);
		return seeker;
	}

	/** Logs in as a company with that pay password (or none) and balance in fen. */
	private Account company(String phone, String payPassword, int balance) {
		Account company = backend.store().createAccount(phone, "secret2");
		// null leaves the company without a pay password, which the pay rules test relies on.
		company.setPayPassword(payPassword);
		company.company().addProperty("balance", balance);
		prefs().setIntValue("versionType", 2);
		logInByPhone(phone, "secret2");
		// the chat login then sets the contacts, from what earlier tests left in the chat stand-in
		waitFor(() -> GlobalApplication.getInstance().isHuaxinLogin());
		return company;
	}

	private PersonResumeDetailsAcitvity openResume(Account seeker) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonResumeDetailsAcitvity.class);
		intent.putExtra("ResumeId", seeker.personId());
		intent.putExtra("ResumeName", "李雷");
		PersonResumeDetailsAcitvity page = open(PersonResumeDetailsAcitvity.class, intent);
		// The scroll view turns visible once the resume is filled in, so any check after this sees
		// loaded data.
		waitFor(() -> page.findViewById(R.id.sl_resume_detail).getVisibility() == View.VISIBLE);
		return page;
	}

	private static String row(PersonResumeDetailsAcitvity page, int list, int text) {
		ListAdapter adapter = ((ListView) page.findViewById(list)).getAdapter();
		// Each list checked here must hold exactly one row; the method reads a text from that row.
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, (ViewGroup) page.findViewById(list));
		return ((TextView) row.findViewById(text)).getText().toString();
	}

	/** Taps the contacts button, confirms the price and types the pay password; gives the price prompt. */
	private static String pay(PersonResumeDetailsAcitvity page, String digits) {
		click(page, R.id.iv_look_link_way);
		Dialog prompt = ShadowDialog.getLatestDialog();
		String text = ((TextView) prompt.findViewById(R.id.tv_explain_price)).getText().toString();
		// Confirming the price prompt opens the keypad, which then becomes the latest dialog.
		prompt.findViewById(R.id.rl_cancle_confirm).performClick();
		Dialog keypad = ShadowDialog.getLatestDialog();
		for (char digit : digits.toCharArray()) {
			// Each key is a view named password_tv followed by its digit, looked up at run time;
			// tapping them in order enters the password.
			keypad.findViewById(page.getResources().getIdentifier("password_tv" + digit, "id", page.getPackageName()))
					.performClick();
		}
		return text;
	}

	private static Resume.State state() {
		return Resume.state(backend.store());
	}

	@Test
	public void aCompanyReadsTheResumeAndEachOpenCounts() {
		Account seeker = seeker();
		Account company = company("13900000002", "123456", 0);
		PersonResumeDetailsAcitvity page = openResume(seeker);
		assertEquals("李雷的简历", text(page, R.id.topview_text_title));
		assertEquals("李雷", text(page, R.id.tv_detail_name));
		assertEquals("Android开发", text(page, R.id.tv_detail_job));
		assertEquals("3天前", text(page, R.id.tv_detail_login_time));
		assertEquals("25岁", text(page, R.id.tv_detail_age));
		assertEquals("本科", text(page, R.id.tv_edu));
		assertEquals("3-5年", text(page, R.id.tv_workduration));
		assertEquals("8k-10k", text(page, R.id.tv_salary));
		// Each city is followed by a space, so two cities end with a trailing one.
		assertEquals("北京 上海 ", text(page, R.id.tv_location));
		assertEquals("五年移动开发", text(page, R.id.tv_describe));
		ViewGroup labels = page.findViewById(R.id.resume_detail_flowlayout);
		assertEquals(2, labels.getChildCount());
		assertEquals("细心", ((TextView) labels.getChildAt(1)).getText().toString());
		assertEquals("5", text(page, R.id.tv_resume_price));
		// This first open counts as one read, while paid checks stay at zero.
		assertEquals("1次", text(page, R.id.tv_resume_times));
		assertEquals("0次", text(page, R.id.tv_resume_price_times));
		assertEquals("星辰科技", row(page, R.id.lv_detail_workexp, R.id.tv_work_co));
		assertEquals("2018-03至至今", row(page, R.id.lv_detail_workexp, R.id.tv_work_time_co));
		assertEquals("北方大学", row(page, R.id.lv_edubg, R.id.tv_edu_school));
		assertEquals("本科", row(page, R.id.lv_edubg, R.id.tv_edu_education));
		// the badges: a phone but no QQ
		assertEquals("手机号码已验证", text(page, R.id.tv_phone_verfi));
		assertEquals("QQ号码未填写", text(page, R.id.tv_qq_verfi));
		assertEquals("微信号已填写", text(page, R.id.tv_wechat_verfi));
		assertTrue(page.findViewById(R.id.iv_look_link_way).isShown());

		// Opening the page records one read with this company, this resume and a time in the TIME
		// format; opening again raises the count to two.
		List<Resume.Visit> reads = state().reads;
		assertEquals(1, reads.size());
		assertEquals(company.companyId(), reads.get(0).company());
		assertEquals(seeker.personId(), reads.get(0).resume());
		assertTrue(reads.get(0).time().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("2次", text(openResume(seeker), R.id.tv_resume_times));
	}

	@Test
	public void aCompanyFavouritesAndUnfavouritesTheResume() {
		Account seeker = seeker();
		Account company = company("13900000002", "123456", 0);
		PersonResumeDetailsAcitvity page = openResume(seeker);
		// The same button toggles: the first tap adds the favourite and the second removes it,
		// each with its own toast.
		click(page, R.id.tv_collect_detail);
		assertEquals("收藏成功", toast());
		assertEquals(List.of(seeker.personId()), List.copyOf(state().favourites.get(company.companyId())));
		click(page, R.id.tv_collect_detail);
		assertEquals("取消收藏成功", toast());
		assertTrue(state().favourites.get(company.companyId()).isEmpty());
	}

	@Test
	public void aCompanyPaysToSeeTheContacts() {
		Account seeker = seeker();
		Account company = company("13900000002", "123456", 800);
		PersonResumeDetailsAcitvity page = openResume(seeker);
		// With 800 fen and a 500 fen price, paying leaves the company 300 and credits the seeker
		// 500, as checked below; the prompt states the price in yuan.
		assertEquals("查看联系方式需要支付5元翻牌费，是否继续？", pay(page, "123456"));
		assertEquals("付费成功", toast());
		assertEquals("13900000001", text(page, R.id.tv_phonenumber));
		assertEquals("lilei_wx", text(page, R.id.tv_weichat_id));
		assertEquals("li@mail.example", text(page, R.id.tv_email_id));
		// Once paid, the contacts button is gone from the view tree, not merely hidden.
		assertNull(page.findViewById(R.id.iv_look_link_way));
		assertEquals(300, company.company().get("balance").getAsInt());
		assertEquals(500, seeker.person().get("balance").getAsInt());
		// The app's cached company balance drops too, not only the backend record.
		assertEquals(300, GlobalApplication.getInstance().getCompany().getBalance());
		assertEquals(company.companyId(), state().paidViews.get(0).company());

		// paid: the page opens with the contacts and counts the check
		PersonResumeDetailsAcitvity again = openResume(seeker);
		// A paid resume opens with its contacts shown and counts one paid check.
		assertEquals("1次", text(again, R.id.tv_resume_price_times));
		assertEquals("13900000001", text(again, R.id.tv_phonenumber));
	}

	@Test
	public void payingIsRefusedByItsRules() {
		Account seeker = seeker();
		// A job seeker (versionType 1) is refused before any dialog opens.
		prefs().setIntValue("versionType", 1);
		backend.store().createAccount("13900000003", "secret3");
		logInByPhone("13900000003", "secret3");
		click(openResume(seeker), R.id.iv_look_link_way);
		assertEquals("请使用企业版进行简历查看", toast());

		// A company that has no pay password is refused next, also with only a toast.
		company("13900000004", null, 800);
		click(openResume(seeker), R.id.iv_look_link_way);
		assertEquals("您还未设置支付密码，请先设置支付密码。", toast());

		Account company = company("13900000002", "123456", 400);
		PersonResumeDetailsAcitvity page = openResume(seeker);
		// The wrong password fails first. The right one then fails on balance, since 400 fen is
		// below the 500 fen price, and leaves the balance, the button and the paid views as they
		// were.
		pay(page, "654321");
		assertEquals("支付密码错误", toast());
		pay(page, "123456");
		assertEquals("余额不足，请先充值", toast());
		assertTrue(page.findViewById(R.id.iv_look_link_way).isShown());
		assertEquals(400, company.company().get("balance").getAsInt());
		assertTrue(state().paidViews.isEmpty());
	}

	/** Opens the resume that the logged-in company has already paid for. */
	private PersonResumeDetailsAcitvity paidResume(Account seeker, Account company) {
		// A paid view added straight to the state makes the page open as already paid for.
		state().paidViews.add(new Resume.Visit(company.companyId(), seeker.personId(), "2026-01-01 10:00:00"));
		return openResume(seeker);
	}

	@Test
	public void aCompanyCallsTheJobSeeker() {
		Account seeker = seeker();
		PersonResumeDetailsAcitvity page = paidResume(seeker, company("13900000002", "123456", 0));
		click(page, R.id.rl_call_resumer);
		// Confirming the call dialog starts a call intent to the seeker's phone number.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_cancle_confirm).performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
	}

	@Test
	public void aCompanyChatsWithTheJobSeeker() {
		Account seeker = seeker();
		Account company = company("13900000002", "123456", 0);
		// A contact present beforehand must survive the new one, showing that the list is extended
		// rather than replaced.
		Map<String, User> contacts = new HashMap<String, User>();
		contacts.put("u99", new User(new FriendBean()));
		GlobalApplication.getInstance().setContactList(contacts);
		PersonResumeDetailsAcitvity page = paidResume(seeker, company);
		// The seeker is not yet a contact, so the tap starts the chat, makes the two accounts
		// friends in both directions in the backend and adds the seeker to the contact list.
		click(page, R.id.iv_online_chat);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(seeker.personChatId(), chat.getStringExtra("userId"));
		assertEquals("申请邀请", chat.getStringExtra("operation"));
		assertEquals(seeker.personId(), chat.getIntExtra("tochat_resumeId", -1));
		assertFalse(chat.getBooleanExtra("isCompany", true));
		waitFor(() -> GlobalApplication.getInstance().getContactList().containsKey(seeker.personChatId()));
		assertTrue(GlobalApplication.getInstance().getContactList().containsKey("u99"));
		assertEquals("李雷", GlobalApplication.getInstance().getContactList().get(seeker.personChatId()).getName());
		assertTrue(state().friends.get(company.companyChatId()).contains(seeker.personChatId()));
		assertTrue(state().friends.get(seeker.personChatId()).contains(company.companyChatId()));

		// now a contact: the chat opens at once
		click(page, R.id.iv_online_chat);
		assertEquals(seeker.personChatId(), shadowOf(page).getNextStartedActivity().getStringExtra("userId"));
	}
}
