package com.pellemex.chuzhao.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new one replaces the one still showing.
 */
public class ToastUtils {
	private static Toast toast;

	public static void showToast(Context context, String text) {
		if (toast != null) {
			// The old toast is cancelled before the new one shows, so messages do not queue.
			toast.cancel();
		}
		// The application context keeps the static toast from holding an Activity.
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
