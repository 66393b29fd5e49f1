package com.pellemex.chuzhao.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The letter index beside a contact list (UserNoticeActivity keeps a field of it but shows none).
 */
public class Sidebar extends View {

	/**
	 * Only the constructor used when inflating from a layout file.
	 */
	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
