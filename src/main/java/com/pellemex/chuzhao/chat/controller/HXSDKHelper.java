package com.pellemex.chuzhao.chat.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pellemex.chuzhao.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's link to the chat SDK: the chat account of this device, the notifier, and the contact
 * sync state. The one instance is the subclass the application creates.
 */
public abstract class HXSDKHelper {
	/**
	 * Set by the constructor: null until a subclass is created, and a later instance replaces an
	 * earlier one.
	 */
	private static HXSDKHelper instance;

	protected Context appContext;
	private HXNotifier notifier;
	private SharedPreferencesUtils preferences;
	private boolean contactsSynced = false;
	private List<HXSyncListener> syncListeners = new ArrayList<HXSyncListener>();

	public interface HXSyncListener {
		public void onSyncSucess(boolean success);
	}

	protected HXSDKHelper() {
		instance = this;
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * Must run before getNotifier or any id or password accessor, which otherwise meet a null
	 * notifier or preferences.
	 */
	public void onInit(Context context) {
		appContext = context;
		notifier = new HXNotifier(context);
		preferences = SharedPreferencesUtils.getinstance(context);
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public String getHXId() {
		// The chat account is kept in shared preferences under "hx_id" and "hx_pwd", so it
		// outlives the process.
		return preferences.getStringValue("hx_id");
	}

	public void setHXId(String hxId) {
		preferences.setStringValue("hx_id", hxId);
	}

	public String getPassword() {
		return preferences.getStringValue("hx_pwd");
	}

	public void setPassword(String password) {
		preferences.setStringValue("hx_pwd", password);
	}

	public void logout(EMCallBack callback) {
		// Logout clears the password but keeps the chat id, and clears the synced flag before the
		// SDK logout.
		setPassword("");
		contactsSynced = false;
		EMChatManager.getInstance().logout(callback);
	}

	public boolean isContactsSyncedWithServer() {
		return contactsSynced;
	}

	/**
	 * Called when the contacts came from the server; tells the listeners.
	 */
	protected void notifyContactsSynced(boolean success) {
		contactsSynced = success;
		// Iterates a copy, so a listener may remove itself in its callback without a
		// ConcurrentModificationException.
		for (HXSyncListener listener : new ArrayList<HXSyncListener>(syncListeners)) {
			listener.onSyncSucess(success);
		}
	}

	public void addSyncContactListener(HXSyncListener listener) {
		// A listener added twice is still called once per sync.
		if (!syncListeners.contains(listener)) {
			syncListeners.add(listener);
		}
	}

	public void removeSyncContactListener(HXSyncListener listener) {
		syncListeners.remove(listener);
	}
}
