/*
 * Builds the conversation list from the application's contact list, keeping only contacts whose
 * chat conversation holds at least one message, newest last message first. Tapping a row opens
 * ChatActivity with that contact's username as "userId". The list is rebuilt on first load, on
 * every resume and each time the fragment is shown again after being hidden. The notice row
 * leading to UserNoticeActivity is visible only when versionType is 1.
 */
package com.pellemex.chuzhao.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseFragment;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.activity.ChatActivity;
import com.pellemex.chuzhao.chat.activity.UserNoticeActivity;
import com.pellemex.chuzhao.chat.adapter.ChatHistoryAdapter;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The messages tab of both versions: the contacts with a conversation, the newest message first; a
 * row opens the chat. The job seeker's tab also leads to who viewed his resume.
 */
public class ChatFragment extends BaseFragment {
	@ViewInject(R.id.chat_text_notice)
	private TextView text_notice;
	@ViewInject(R.id.chat_lv_history)
	private ListView lv_history;
	private List<User> list_user = new ArrayList<User>();
	private ChatHistoryAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.main_fragment_chat;
	}

	@Override
	protected void initValues() {
		adapter = new ChatHistoryAdapter(getActivity(), R.layout.chat_history_item, list_user);
		lv_history.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AnimationUtil.startActivity(getActivity(),
						new Intent(getActivity(), ChatActivity.class).putExtra("userId", adapter.getItem(position).getUsername()));
			}
		});
		text_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtil.startActivity(getActivity(), new Intent(getActivity(), UserNoticeActivity.class));
			}
		});
	}

	@Override
	protected void initData() {
		// versionType defaults to 1, so the notice row is visible when no version has been saved.
		text_notice.setVisibility(preferenceutils.getIntValue("versionType", 1) == 1 ? View.VISIBLE : View.GONE);
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from a chat resumes the fragment, so new messages and a new order show up
		// here.
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// A tab switch only hides and shows the fragment without resuming it, so the list is
			// refreshed here as well.
			refresh();
		}
	}

	/** The contacts that have messages, the one with the newest message first. */
	private void refresh() {
		// list_user is the list handed to the adapter in initValues, so it is emptied and refilled
		// in place rather than replaced.
		list_user.clear();
		for (User user : GlobalApplication.getInstance().getContactList().values()) {
			// Only conversations with messages are kept, so every user that reaches the sort has a
			// last message for lastTime to read.
			if (EMChatManager.getInstance().getConversation(user.getUsername()).getMsgCount() > 0) {
				list_user.add(user);
			}
		}
		Collections.sort(list_user, new Comparator<User>() {
			@Override
			public int compare(User u1, User u2) {
				// The arguments are swapped, which sorts in descending order: a contact whose last
				// message time is 200 comes before one at 100.
				return Long.compare(lastTime(u2), lastTime(u1));
			}
		});
		adapter.notifyDataSetChanged();
	}

	private static long lastTime(User user) {
		return EMChatManager.getInstance().getConversation(user.getUsername()).getLastMessage().getMsgTime();
	}
}
