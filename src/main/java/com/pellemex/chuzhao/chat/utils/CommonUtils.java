package com.pellemex.chuzhao.chat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	/**
	 * Whether the device has a network connection now.
	 */
	public static boolean isNetWorkConnected(Context context) {
		// No active network gives null, which counts as not connected.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The text that the lists show for a message: its text (the chat sends text messages only).
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		// A message with any other body type throws ClassCastException here.
		return ((TextMessageBody) message.getBody()).getMessage();
	}
}
