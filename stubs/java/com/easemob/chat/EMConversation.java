// Stand-in for the EaseMob chat SDK's EMConversation: the messages with one partner, kept in memory in time order.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The partner's user name. */
	public String getUserName() {
		return userName;
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	/** The newest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** Adds the message in time order; a message already here is not added twice. A received one counts as unread. */
	public synchronized void addMessage(EMMessage message) {
		for (EMMessage kept : messages) {
			if (kept.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		int index = messages.size();
		while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
			index--;
		}
		messages.add(index, message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}
}
