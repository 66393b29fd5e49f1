/*
 * Shows each string of an array as a label styled as selected, with white text on the
 * selectlable_item_select background. A null array yields no rows.
 */
package com.pellemex.chuzhao.talents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;

/**
 * 公司标签信息适配器
 *
 */
public class PersonalLabelAdapter extends BaseAdapter {
	
	private Context mContext;
	private String[] array;
	
	public PersonalLabelAdapter(Context context, String[] array) {
		this.mContext = context;
		this.array = array;
	}
	
	@Override
	public int getCount() {
		return array!=null? array.length:0;
	}
	
	@Override
	public Object getItem(int position) {
		return array[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so the color and
		// background are applied fresh each time.
		View view = LayoutInflater.from(mContext).inflate(R.layout.personal_item_companylable_normal, null);
		TextView tv = (TextView) view.findViewById(R.id.normallable_item_text_lable);
		tv.setTextColor(mContext.getResources().getColor(R.color.white));
		tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selectlable_item_select));
		tv.setText(array[position]);
		
		return view;
	}
	
}
