/*
 * Runs a Runnable on the view's next animation frame through View.postOnAnimation, with the
 * API-level lint check suppressed.
 */
package com.pellemex.chuzhao.chat.view;

import android.annotation.SuppressLint;
import android.view.View;

public class SDK16
{
	@SuppressLint("NewApi")
	public static void postOnAnimation(View view,Runnable runnable)
	{
		view.postOnAnimation(runnable);
	}
}
