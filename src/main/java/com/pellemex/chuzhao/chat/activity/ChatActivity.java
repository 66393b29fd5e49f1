package com.pellemex.chuzhao.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.chat.utils.CommonUtils;
import com.pellemex.chuzhao.chat.utils.SpecailMessageType;
import com.pellemex.chuzhao.chat.utils.Utils;
import com.pellemex.chuzhao.chat.view.InterviewInviteDialog;
import com.pellemex.chuzhao.common.view.TopView;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation with one contact (extra userId, its chat id): its messages and a field to send
 * a text. Opened from a talent's resume page (isCompany false, tochat_resumeId, operation), a
 * recruiter can open that resume again and send an interview invitation; from who viewed my resume
 * the contact is a company (isCompany true, resumIdFromNotice the resume it viewed).
 */
public class ChatActivity extends BaseActivity {
	@ViewInject(R.id.chat_topview)
	private TopView topView;
	@ViewInject(R.id.chat_view_talent)
	private View view_talent;
	@ViewInject(R.id.chat_btn_invite)
	private Button btn_invite;
	@ViewInject(R.id.chat_lv_messages)
	private ListView lv_messages;
	@ViewInject(R.id.chat_edit_message)
	private EditText edit_message;

	private String toChatUsername;
	private boolean isCompany;
	private int resumeId;
	private EMConversation conversation;
	private List<String> list_text = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.chat_activity_chat;
	}

	@Override
	protected void initValues() {
		// The chat id of the contact; the conversation, title and receipt of every sent message
		// all use it.
		toChatUsername = getIntent().getStringExtra("userId");
		// Defaults to true, so an intent without isCompany hides the talent bar.
		isCompany = getIntent().getBooleanExtra("isCompany", true);
		// tochat_resumeId wins, resumIdFromNotice is the fallback, and -1 is used when neither is
		// given; that value is what the resume button passes on as fromchat_resumeId.
		resumeId = getIntent().getIntExtra("tochat_resumeId", getIntent().getIntExtra("resumIdFromNotice", -1));
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the conversation counts all its messages as read.
		conversation.resetUnreadMsgCount();
		// onDestroy clears this only while it still points here, so a newer chat screen's
		// registration survives an older one closing.
		GlobalApplication.getInstance().setChatActivity(this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		User user = GlobalApplication.getInstance().getContactList().get(toChatUsername);
		// Falls back to the chat id when the contact is not in the loaded contact list.
		topView.setTitle(user != null ? user.getName() : toChatUsername);
		view_talent.setVisibility(isCompany ? View.GONE : View.VISIBLE);
		// When operation is given it replaces the invite button's label.
		if (getIntent().getStringExtra("operation") != null) {
			btn_invite.setText(getIntent().getStringExtra("operation"));
		}
		adapter = new ArrayAdapter<String>(this, R.layout.chat_item_message, R.id.chat_item_text, list_text);
		lv_messages.setAdapter(adapter);
		refresh();
	}

	/**
	 * Rebuilds the whole list from the conversation each time. Every message must have a text
	 * body, or getMessageDigest throws ClassCastException.
	 */
	private void refresh() {
		list_text.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			list_text.add(CommonUtils.getMessageDigest(message, this));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.chat_btn_send:
			String text = edit_message.getText().toString();
			// The text is not trimmed, so only a truly empty field is skipped; a text of spaces is
			// sent.
			if (text.isEmpty()) {
				return;
			}
			send(text, SpecailMessageType.None);
			// Cleared only after send has queued the message.
			edit_message.setText("");
			break;
		case R.id.chat_btn_resume:
			AnimationUtil.startActivity(this,
					new Intent(this, PersonResumeDetailsAcitvity.class).putExtra("fromchat_resumeId", resumeId));
			break;
		case R.id.chat_btn_invite:
			InterviewInviteDialog dialog = new InterviewInviteDialog(this);
			dialog.setDismissListener(new InterviewInviteDialog.DismissListener() {
				@Override
				public void inviteSend(String info) {
					// Sent as InterviewInvite so the receiver can tell it from a plain text by its
					// attribute.
					send(info, SpecailMessageType.InterviewInvite);
				}
			});
			dialog.showDialog();
			break;
		}
	}

	/** Sends the text to the contact, marked with its special type unless None, and shows it. */
	private void send(String text, SpecailMessageType type) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// None gets no attribute at all; getSpecailMsgType reads a missing attribute as None.
		if (type != SpecailMessageType.None) {
			message.setAttribute(Utils.MSG_ATTR_SPECAIL_TYPE, type.name());
		}
		// The callbacks do nothing, so neither success nor failure changes the screen.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The list is rebuilt right after sendMessage, not on onSuccess.
		refresh();
	}

	@Override
	protected void onDestroy() {
		if (GlobalApplication.getInstance().getChatActivity() == this) {
			GlobalApplication.getInstance().setChatActivity(null);
		}
		super.onDestroy();
	}
}
