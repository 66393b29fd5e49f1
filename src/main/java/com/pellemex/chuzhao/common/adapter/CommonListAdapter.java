package com.pellemex.chuzhao.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

/**
 * Rows of plain texts for the list dialog.
 */
public class CommonListAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public CommonListAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must not be null; its length is the row count.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are only stable while the array is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused; the text is set on every call so a reused row never keeps an old item's
		// text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_dialog_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.listdialog_item_text)).setText(items[position]);
		return convertView;
	}
}
