package com.pellemex.chuzhao.chat.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Message texts as shown in the lists. The app has no emoticon set, so the text shows as typed.
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, String text) {
		// A new Spannable holding the text with no spans added.
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
