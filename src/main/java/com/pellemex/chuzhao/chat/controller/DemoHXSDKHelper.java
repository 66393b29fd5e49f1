package com.pellemex.chuzhao.chat.controller;

import com.easemob.EMCallBack;
import com.pellemex.chuzhao.chat.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's chat helper: adds the contact list of the logged-in chat account.
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList = new HashMap<String, User>();

	public Map<String, User> getContactList() {
		return contactList;
	}

	/**
	 * The map is kept as given, not copied; setting it marks the contacts synced and tells the
	 * sync listeners.
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
		notifyContactsSynced(true);
	}

	@Override
	public void logout(EMCallBack callback) {
		// The contacts are dropped before the base logout clears the password and the synced flag.
		contactList = new HashMap<String, User>();
		super.logout(callback);
	}
}
