package com.pellemex.chuzhao.chat.controller;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The status bar notice of new chat messages.
 */
public class HXNotifier {
	/**
	 * reset cancels by this id only; a notice posted under another id stays.
	 */
	static final int NOTIFY_ID = 341;
	private NotificationManager notificationManager;

	HXNotifier(Context context) {
		// The manager is taken once here, so reset needs no context later.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Takes the notice away once the user is looking at the messages.
	 */
	public void reset() {
		notificationManager.cancel(NOTIFY_ID);
	}
}
