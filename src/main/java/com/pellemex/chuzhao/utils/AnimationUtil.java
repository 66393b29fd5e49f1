/*
 * Wraps starting and finishing activities so that each call is followed at once by
 * overridePendingTransition. Android applies that transition only when it comes right after
 * startActivity or finish.
 */
package com.pellemex.chuzhao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pellemex.chuzhao.R;

/**
 * Starts and leaves screens with the app's slide (or fade) transitions.
 */
public class AnimationUtil {

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// The forward pair: open_next animates the new screen and close_main the one being left.
		// backActivity uses the reverse pair.
		activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}

	public static void startAlphaActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** Closes the screen with the back transition. */
	public static void backActivity(Context context) {
		// A Context that is not an Activity is ignored, and nothing closes.
		if (context instanceof Activity) {
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(R.anim.open_main, R.anim.close_next);
		}
	}
}
