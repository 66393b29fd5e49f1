package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;

import com.pellemex.chuzhao.common.adapter.CommonListAdapter;

/**
 * One text row per string, as the list dialog shows them.
 */
public class PersonalMessageAdapter extends CommonListAdapter {

	/**
	 * The strings go to CommonListAdapter as given.
	 */
	public PersonalMessageAdapter(Context context, String[] items) {
		super(context, items);
	}
}
