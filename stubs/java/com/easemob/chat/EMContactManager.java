// Stand-in for the EaseMob chat SDK's EMContactManager: changes the logged-in user's contact list kept in memory by
// EMChatManager; nothing reaches another device, so an added contact is there at once.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.Set;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public void addContact(String user, String reason) throws EaseMobException {
		if (TextUtils.isEmpty(user)) {
			throw new EaseMobException(-1025, "illegal user name");
		}
		EMChatManager chat = EMChatManager.getInstance();
		synchronized (chat) {
			chat.contactsOfCurrentUser().add(user);
		}
	}

	public void deleteContact(String user) throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		synchronized (chat) {
			chat.contactsOfCurrentUser().remove(user);
		}
	}
}
