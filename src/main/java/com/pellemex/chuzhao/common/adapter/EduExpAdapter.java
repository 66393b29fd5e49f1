/*
 * Supplies a list of education records to a list view, one row per record. getView reuses recycled
 * rows: a new row is inflated and its text views are cached in a ViewHolder stored as the row's
 * tag, and later calls read that holder back. The adapter keeps the caller's list itself rather
 * than a copy, so getCount and getView read its current contents.
 */
package com.pellemex.chuzhao.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.EducationExperienceBean;

import java.util.List;

public class EduExpAdapter extends BaseAdapter {
	
	private List<EducationExperienceBean> mList;
	private Context mContext ;
	
	public EduExpAdapter(List<EducationExperienceBean> list, Context context) {
		mList = list;
		mContext = context;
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
		// The id is just the position, so an item's id changes if it moves in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_edu_exp, null) ;
			holder.tv_edu_school = (TextView) convertView.findViewById(R.id.tv_edu_school);
			holder.tv_edu_time = (TextView) convertView.findViewById(R.id.tv_edu_time);
			holder.tv_edu_major = (TextView) convertView.findViewById(R.id.tv_edu_major);
			holder.tv_edu_type = (TextView) convertView.findViewById(R.id.tv_edu_type);
			holder.tv_education = (TextView) convertView.findViewById(R.id.tv_edu_education);
			
			convertView.setTag(holder);
		}else{
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		EducationExperienceBean bean = mList.get(position);
		holder.tv_edu_school.setText(bean.getSchoolName());
		holder.tv_edu_major.setText(bean.getMajorName());
		// The type view is filled from the record's getProjectUrl value.
		holder.tv_edu_type.setText(bean.getProjectUrl());
		// A start of "2012" and an end of "2016" give "2012至2016"; a null part shows as "null"
		// through string concatenation.
		holder.tv_edu_time.setText(bean.getStartTime()+"至"+bean.getOverTime());
		holder.tv_education.setText(bean.getEducation());
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_edu_time;
		private TextView tv_edu_school;
		private TextView tv_edu_major;
		private TextView tv_edu_type;
		private TextView tv_education;
	}

}
