/*
 * Checks the chat features end to end against the shared backend. Each account gets both a company
 * record and a job-seeker record, so one helper can play either side. A login saves the
 * versionType, logs in by phone, then waits for the app's chat login flag. Each tab row is built
 * straight from the adapter and read. Partners send by logging the chat manager in as themselves,
 * so every send switches the chat user. Conversations and contacts persist in the chat manager
 * across tests, which is why some tests first clear unread counts or the contact list.
 */
package com.pellemex.chuzhao.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.activity.AddContactActivity;
import com.pellemex.chuzhao.chat.activity.ChatActivity;
import com.pellemex.chuzhao.chat.activity.UserNoticeActivity;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.chat.utils.SpecailMessageType;
import com.pellemex.chuzhao.chat.utils.Utils;
import com.pellemex.chuzhao.main.activity.MainActivity;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.verify.HuanxinLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import backend.Account;
import backend.Resume;

public class ChatTest extends AppTest {

	/** An account whose company record is named so, and whose job seeker is named so. */
	private static Account account(String phone, String name) {
		Account account = backend.store().createAccount(phone, "secret1");
		account.company().addProperty("name", name);
		// companyName gets a suffix that name lacks, so a test can tell which field a screen
		// shows: the notice list uses companyName as its row name and name inside its content
		// text.
		account.company().addProperty("companyName", name + "招聘");
		account.person().addProperty("name", name);
		return account;
	}

	/**
	 * versionType is saved before the phone login because it picks the side that logs in (1 job
	 * seeker, 2 recruiter). The method returns only once the chat login has finished, so later
	 * chat-manager calls act as this account.
	 */
	private void logIn(Account account, int versionType) {
		prefs().setIntValue("versionType", versionType);
		logInByPhone(account.phone(), "secret1");
		waitFor(() -> GlobalApplication.getInstance().isHuaxinLogin());
	}

	/**
	 * The history list does not exist until the tab's content is made, so the method waits for it
	 * after the click.
	 */
	private static ListView messagesTab(MainActivity main) {
		click(main, R.id.main_table_message);
		waitFor(() -> main.findViewById(R.id.chat_lv_history) != null);
		return main.findViewById(R.id.chat_lv_history);
	}

	/**
	 * Builds a new row with no view to reuse, so the row reflects the adapter's current data even
	 * if the list was never laid out.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Gives every message the chat manager holds for the conversation with that chat id, both
	 * received and sent ones.
	 */
	private static List<EMMessage> messages(String chatId) {
		return EMChatManager.getInstance().getConversation(chatId).getAllMessages();
	}

	/** The partner logs in to the chat and sends the text through it. */
	private static void send(String from, String to, String text) throws InterruptedException {
		// The short sleep keeps consecutive sends from sharing a timestamp, and the tab's order
		// depends on it: the later sender is listed first.
		Thread.sleep(5);
		// Logging in as the sender makes the message leave from that account; the receiver must
		// log in again afterwards to act as itself.
		EMChatManager.getInstance().login(from, "chat", null);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, null);
	}

	@Test
	public void theTabListsConversationsAndTheChatSendsTexts() throws Exception {
		Account seeker = account("13900000001", "李雷");
		Account company = account("13900000002", "星辰科技");
		Account other = account("13900000003", "乙公司");
		// opening the chat first clears what earlier tests left unread
		EMChatManager.getInstance().login(seeker.personChatId(), "chat", null);
		open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", company.companyChatId()));
		// Sent in this order, the other company's text is the newest, so it heads the tab at row 0
		// and this company's conversation falls to row 1.
		send(company.companyChatId(), seeker.personChatId(), "你好");
		send(other.companyChatId(), seeker.personChatId(), "在吗");
		// The seeker logs in only after both sends, since each send left the chat manager logged
		// in as its sender.
		logIn(seeker, 1);

		// Built directly rather than through open, so the test can pause and resume this
		// controller around the chat screen itself.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		ListView list = messagesTab(main);
		assertEquals("乙公司", text(row(list, 0), R.id.history_name));
		View second = row(list, 1);
		assertEquals("星辰科技", text(second, R.id.history_name));
		// Only one message is unread, because opening the chat earlier cleared everything that
		// came before this text.
		assertEquals("1", text(second, R.id.history_unread_msg_number));
		assertEquals(View.VISIBLE, second.findViewById(R.id.history_unread_msg_number).getVisibility());
		assertEquals("你好", text(second, R.id.history_message));
		assertFalse(text(second, R.id.history_time).isEmpty());

		list.performItemClick(null, 1, 1);
		screen.pause();
		ChatActivity chat = follow(main, ChatActivity.class);
		assertEquals("星辰科技", text(chat, R.id.topview_text_title));
		assertEquals(View.GONE, chat.findViewById(R.id.chat_view_talent).getVisibility());
		ListView shown = chat.findViewById(R.id.chat_lv_messages);
		assertEquals("你好", text(row(shown, shown.getCount() - 1), R.id.chat_item_text));
		// Counting first lets the test show that an empty send adds nothing and that the typed
		// text lands at exactly this index.
		int count = messages(company.companyChatId()).size();
		click(chat, R.id.chat_btn_send);
		assertEquals(count, messages(company.companyChatId()).size());
		type(chat, R.id.chat_edit_message, "请问职位还在招吗");
		click(chat, R.id.chat_btn_send);
		EMMessage sent = messages(company.companyChatId()).get(count);
		assertEquals("请问职位还在招吗", ((TextMessageBody) sent.getBody()).getMessage());
		// The test expects the send to have completed by the time the click returns, with the
		// message's public status field already at SUCCESS.
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		assertEquals("请问职位还在招吗", text(row(shown, shown.getCount() - 1), R.id.chat_item_text));
		assertEquals("", text(chat, R.id.chat_edit_message));

		// back on the tab: the sent text is the newest message and nothing is unread
		chat.finish();
		// The rows are read after the resume, so the check covers the tab's state once the chat
		// has closed.
		screen.resume();
		View first = row(list, 0);
		assertEquals("请问职位还在招吗", text(first, R.id.history_message));
		assertEquals(View.INVISIBLE, first.findViewById(R.id.history_unread_msg_number).getVisibility());
		// Closed by hand, since closeScreens only closes screens made through open.
		screen.pause().stop().destroy();
	}

	@Test
	public void aRecruiterOpensTheResumeAndInvitesFromTheChat() {
		Account seeker = account("13900000001", "李雷");
		Account company = account("13900000002", "星辰科技");
		// The recruiter logs in first. The paid view recorded next lets the resume open as already
		// paid for, the state in which the test expects the online chat button.
		logIn(company, 2);
		Resume.state(backend.store()).paidViews
				.add(new Resume.Visit(company.companyId(), seeker.personId(), "2024-01-01 10:00:00"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonResumeDetailsAcitvity.class);
		intent.putExtra("ResumeId", seeker.personId());
		PersonResumeDetailsAcitvity resume = open(PersonResumeDetailsAcitvity.class, intent);
		waitFor(() -> resume.findViewById(R.id.iv_online_chat) != null);
		click(resume, R.id.iv_online_chat);
		// The tap first makes the seeker a contact. Following only once the contact list holds the
		// seeker's chat id ensures the chat screen has been started.
		waitFor(() -> GlobalApplication.getInstance().getContactList().containsKey(seeker.personChatId()));
		ChatActivity chat = follow(resume, ChatActivity.class);
		assertEquals("李雷", text(chat, R.id.topview_text_title));
		// The invite button takes its label from the operation extra that the resume page puts on
		// the chat intent.
		assertEquals("申请邀请", text(chat, R.id.chat_btn_invite));

		// the resume from the chat offers the way back to it
		click(chat, R.id.chat_btn_resume);
		PersonResumeDetailsAcitvity again = follow(chat, PersonResumeDetailsAcitvity.class);
		waitFor(() -> again.findViewById(R.id.iv_online_chat) != null);
		assertEquals("李雷", text(again, R.id.tv_detail_name));
		// On a resume opened from a chat, the chat button finishes the page instead of starting a
		// second chat.
		click(again, R.id.iv_online_chat);
		assertTrue(again.isFinishing());

		click(chat, R.id.chat_btn_invite);
		// The latest dialog is the invite form that the invite button just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.invite_title)).setText("Android面试");
		((TextView) dialog.findViewById(R.id.invite_phone)).setText("010-12345678");
		dialog.findViewById(R.id.invite_send).performClick();
		assertFalse(dialog.isShowing());
		List<EMMessage> sent = messages(seeker.personChatId());
		EMMessage invite = sent.get(sent.size() - 1);
		// The invite is a text message whose special kind Utils recognises; its body is the
		// formatted invitation.
		assertEquals(SpecailMessageType.InterviewInvite, Utils.getSpecailMsgType(invite));
		String info = ((TextMessageBody) invite.getBody()).getMessage();
		// The time line is empty because the form's time was never set. startsWith and endsWith
		// leave the lines in between unchecked.
		assertTrue(info, info.startsWith("主     题    Android面试\n面试时间    \n"));
		assertTrue(info, info.endsWith("联系电话    010-12345678"));

		// the recruiter's tab: the invitation's digest, and no entry to who viewed a resume
		ListView list = messagesTab(open(MainActivity.class));
		assertEquals("李雷", text(row(list, 0), R.id.history_name));
		assertEquals("你发起了面试邀请", text(row(list, 0), R.id.history_message));
		// The notice entry sits outside the list, so it is found from the list's root view.
		assertEquals(View.GONE, list.getRootView().findViewById(R.id.chat_text_notice).getVisibility());

		// the job seeker's tab: the invitation reached him
		logIn(seeker, 1);
		list = messagesTab(open(MainActivity.class));
		assertEquals("星辰科技", text(row(list, 0), R.id.history_name));
		assertEquals("你收到了面试邀请", text(row(list, 0), R.id.history_message));
	}

	@Test
	public void theJobSeekerSeesWhoReadAndWhoPaidAndChatsWithThem() {
		Account seeker = account("13900000001", "李雷");
		Account first = account("13900000002", "甲公司");
		Account second = account("13900000003", "乙公司");
		Account other = account("13900000004", "丙");
		Resume.State state = Resume.state(backend.store());
		state.reads.add(new Resume.Visit(first.companyId(), seeker.personId(), "2024-01-01 10:00:00"));
		state.reads.add(new Resume.Visit(second.companyId(), seeker.personId(), "2024-01-02 10:00:00"));
		// This read is by the first company but of another person's resume, so it must not reach
		// the seeker's list.
		state.reads.add(new Resume.Visit(first.companyId(), other.personId(), "2024-01-03 10:00:00"));
		state.paidViews.add(new Resume.Visit(first.companyId(), seeker.personId(), "2024-01-04 10:00:00"));
		logIn(seeker, 1);
		// earlier tests' chats may have made the company a contact
		GlobalApplication.getInstance().setContactList(new HashMap<String, User>());

		MainActivity main = open(MainActivity.class);
		messagesTab(main);
		assertTrue(main.findViewById(R.id.chat_text_notice).isShown());
		click(main, R.id.chat_text_notice);
		UserNoticeActivity notice = follow(main, UserNoticeActivity.class);
		ListView read = notice.findViewById(R.id.notice_look_list);
		ListView paid = notice.findViewById(R.id.notice_pay_list);
		// Both lists load from the backend, so the test waits for them together: two reads of this
		// resume and one paid view.
		waitFor(() -> read.getCount() == 2 && paid.getCount() == 1);
		// Reads are listed newest first, so the second company heads the list. The stored time is
		// shown as year, month, day and minutes, without seconds.
		assertEquals("乙公司招聘", text(row(read, 0), R.id.name));
		assertEquals("乙公司查看了你的简历", text(row(read, 0), R.id.content));
		assertEquals("2024年1月2日 10:00", text(row(read, 0), R.id.time));
		assertEquals("甲公司招聘", text(row(read, 1), R.id.name));

		// The pay tab only swaps which list is visible; both lists keep their rows.
		click(notice, R.id.notice_pay);
		assertEquals(View.VISIBLE, paid.getVisibility());
		assertEquals(View.GONE, read.getVisibility());
		assertEquals("2024年1月4日 10:00", text(row(paid, 0), R.id.time));
		// Tapping a paid row starts a chat with that company's chat id, carrying the resume id and
		// isCompany true. It also makes the two accounts friends in the backend, which is awaited
		// below.
		paid.performItemClick(null, 0, 0);
		Intent chat = shadowOf(notice).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(first.companyChatId(), chat.getStringExtra("userId"));
		assertEquals(seeker.personId(), chat.getIntExtra("resumIdFromNotice", -1));
		assertTrue(chat.getBooleanExtra("isCompany", false));
		waitFor(() -> state.friends.containsKey(seeker.personChatId()));
		assertTrue(state.friends.get(seeker.personChatId()).contains(first.companyChatId()));
		// A chat opened from the notice list hides the talent view.
		assertEquals(View.GONE, open(ChatActivity.class, chat).findViewById(R.id.chat_view_talent).getVisibility());
	}

	@Test
	public void aRefusedFriendListKeepsTheContacts() throws Exception {
		Account seeker = account("13900000001", "李雷");
		Account company = account("13900000002", "星辰科技");
		send(company.companyChatId(), seeker.personChatId(), "你好");
		logIn(seeker, 1);
		// The expired token makes the backend refuse the friend list, so the chat login that
		// follows reports failure.
		GlobalApplication.getInstance().setToken("expired");
		Boolean[] loggedIn = new Boolean[1];
		// The one-element array lets the callback lambda store a result that the test then polls
		// for.
		new HuanxinLogin(open(MainActivity.class), null, null, 1, (ok, message) -> loggedIn[0] = ok).login();
		waitFor(() -> loggedIn[0] != null);
		assertFalse(loggedIn[0]);
		// The refusal leaves the contact list as it was, still naming the company that sent the
		// message.
		assertEquals("星辰科技", GlobalApplication.getInstance().getContactList().get(company.companyChatId()).getName());
	}

	@Test
	public void aContactIsAddedByItsChatId() throws Exception {
		logIn(account("13900000001", "李雷"), 1);
		UserNoticeActivity notice = open(UserNoticeActivity.class);
		click(notice, R.id.iv_new_contact);
		AddContactActivity add = follow(notice, AddContactActivity.class);
		// With no chat id typed, the add is refused with a toast and the page stays open.
		click(add, R.id.addcontact_btn_add);
		assertEquals("请输入对方的聊天账号", toast());
		// The typed chat id is added through the chat manager as is, and the page then finishes.
		type(add, R.id.addcontact_edit_chatid, "c42");
		click(add, R.id.addcontact_btn_add);
		assertEquals("已添加", toast());
		assertTrue(add.isFinishing());
		assertTrue(EMChatManager.getInstance().getContactUserNames().contains("c42"));
	}
}
