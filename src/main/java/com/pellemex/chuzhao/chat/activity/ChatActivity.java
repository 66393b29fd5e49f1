package com.pellemex.chuzhao.chat.activity;

import android.view.View;
import android.widget.ArrayAdapter;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation with one contact (extra userId, its chat id): its messages and a field to send
 * a text.
 */
public class ChatActivity extends BaseActivity {
	@ViewInject(R.id.chat_lv_messages)
	private ListView lv_messages;
	@ViewInject(R.id.chat_edit_message)
	private EditText edit_message;

	private String toChatUsername;
	private EMConversation conversation;
	private List<String> list_text = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.chat_activity_chat;
	}

	@Override
	protected void initValues() {
		toChatUsername = getIntent().getStringExtra("userId");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		GlobalApplication.getInstance().setChatActivity(this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		adapter = new ArrayAdapter<String>(this, R.layout.chat_item_message, R.id.chat_item_text, list_text);
		lv_messages.setAdapter(adapter);
		refresh();
	}

	private void refresh() {
		list_text.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			list_text.add(((TextMessageBody) message.getBody()).getMessage());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.chat_btn_send:
			String text = edit_message.getText().toString();
			if (text.isEmpty()) {
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(text));
			message.setReceipt(toChatUsername);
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
			edit_message.setText("");
			refresh();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (GlobalApplication.getInstance().getChatActivity() == this) {
			GlobalApplication.getInstance().setChatActivity(null);
		}
		super.onDestroy();
	}
}
