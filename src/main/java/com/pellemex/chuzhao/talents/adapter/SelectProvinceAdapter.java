/*
 * Adapter that shows the cityName of each LocationBean. One index, select, marks the row drawn
 * white with red text, while the other rows are gray with black text. setSelect moves that index
 * and redraws the list.
 */
package com.pellemex.chuzhao.talents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.LocationBean;

import java.util.List;

/**
 * 城市筛选左侧的省份列表,选中的一项高亮
 */
public class SelectProvinceAdapter extends BaseAdapter {

	private List<LocationBean> mList;
	private Context mContext;
	/**
	 * Index of the highlighted row, starting at the first. It is not checked against the list
	 * size, so an index out of range highlights no row.
	 */
	private int select = 0;

	public SelectProvinceAdapter(List<LocationBean> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps the colours of its last use, so both colours are set again below for
		// every row, selected or not.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_selectcondition_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.pop_select_item_text);
		text.setText(mList.get(position).getCityName());
		boolean selected = position == select;
		convertView.setBackgroundColor(mContext.getResources().getColor(selected ? R.color.white : R.color.bg_gray));
		text.setTextColor(mContext.getResources().getColor(selected ? R.color.textcolor_red : R.color.black));
		return convertView;
	}

	public void setSelect(int position) {
		select = position;
		notifyDataSetChanged();
	}
}
