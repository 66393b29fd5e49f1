// Stand-in for the EaseMob chat SDK's EMChatManager: in-process, nothing reaches another device. It remembers who is
// logged in and keeps, per user, the contacts and the conversations with their messages in memory, for each user's
// next login on this device. A sent message is stored in its conversation, reported sent, and delivered: a received
// copy goes to the receiver's conversation with the sender, unread there. Callbacks run synchronously on the caller's
// thread.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Like the SDK's EMChatManager, this is a single instance, but its calls reach no server.
 */
public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, UserData> users = new HashMap<String, UserData>();
	private final Set<String> accounts = new HashSet<String>();
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Logs the user in; an empty user name or password answers onError. */
	public void login(String user, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			if (callback != null) {
				callback.onError(-1025, "user name or password is empty");
			}
			return;
		}
		synchronized (this) {
			currentUser = user;
			user(user);
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Forgets who is logged in; his contacts and conversations stay for his next login. */
	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The logged-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Conversations are always in memory: nothing to load. */
	public void loadAllConversations() {
	}

	/**
	 * This always answers true and keeps nothing, whereas the SDK sends the nick to its server.
	 */
	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	/** A new list of the logged-in user's contacts. */
	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(loggedIn().contacts);
	}

	/** A copy of the logged-in user's conversations, keyed by the partner's user name; empty when nobody is in. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(current().conversations);
	}

	/** The conversation with that partner, created when missing. */
	public synchronized EMConversation getConversation(String userName) {
		return conversation(current(), userName);
	}

	private static EMConversation conversation(UserData user, String userName) {
		Hashtable<String, EMConversation> conversations = user.conversations;
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	/**
	 * Stores the message in the conversation with its receiver, marks it sent, delivers a received copy to the
	 * receiver's conversation with the sender and calls onSuccess.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String to = message.getTo();
		String failure = null;
		synchronized (this) {
			if (currentUser == null) {
				failure = "not logged in";
			} else if (TextUtils.isEmpty(to)) {
				failure = "message has no receiver";
			} else {
				getConversation(to).addMessage(message);
				message.status = EMMessage.Status.SUCCESS;
				conversation(user(to), currentUser).addMessage(message.receivedBy(currentUser));
			}
		}
		if (failure != null) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(-1, failure);
			}
		} else if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Registers the account: -1025 for an empty name or password, -1015 when it already exists. */
	public synchronized void createAccountOnServer(String user, String password) throws EaseMobException {
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			throw new EaseMobException(-1025, "illegal user name or password");
		}
		if (!accounts.add(user)) {
			throw new EaseMobException(-1015, "user already exists");
		}
	}

	/** The logged-in user's contacts, for EMContactManager. */
	synchronized Set<String> contactsOfCurrentUser() throws EaseMobException {
		return loggedIn().contacts;
	}

	private UserData loggedIn() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		return users.get(currentUser);
	}

	/** That user's data, made when missing. */
	private UserData user(String name) {
		UserData data = users.get(name);
		if (data == null) {
			data = new UserData();
			users.put(name, data);
		}
		return data;
	}

	/** The logged-in user's data, or a fresh unkept one when nobody is logged in. */
	private UserData current() {
		return currentUser == null ? new UserData() : users.get(currentUser);
	}

	private static final class UserData {
		final Set<String> contacts = new LinkedHashSet<String>();
		final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	}
}
