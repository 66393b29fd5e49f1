/*
 * Shows each AddExperienceBean work entry in the same experience row layout the education adapter
 * uses, one row per entry, with the description line filled from the job description.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.AddExperienceBean;

import java.util.List;

public class QuerryExpAdapter extends BaseAdapter {
	private List<AddExperienceBean> mList;
	private Context context;
	
	public QuerryExpAdapter(Context context, List<AddExperienceBean> mList){
		this.context = context;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only when a row is first inflated; reused rows read the ViewHolder
		// back from their tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_item_experience, null);
			holder.text_title = (TextView) convertView.findViewById(R.id.experience_item_text_title);
			holder.text_interval = (TextView) convertView.findViewById(R.id.experience_item_text_interval);
			holder.text_content = (TextView) convertView.findViewById(R.id.experience_item_text_content);
			holder.text_desc = (TextView) convertView.findViewById(R.id.experience_item_text_desc);
			holder.view_bottom = convertView.findViewById(R.id.experience_item_view_bottom);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AddExperienceBean bean = mList.get(position);
		holder.text_title.setText(bean.getCompanyName());
		// Every text field is rewritten on each bind, so a reused row never keeps an earlier
		// entry's text; the interval joins start and end with 至 and the content line joins job
		// name and department with a bar.
		holder.text_interval.setText(bean.getStartWork() + " 至 " + bean.getOverWork());
		holder.text_content.setText(bean.getJobName() + "  |  " + bean.getDepartment());
		holder.text_desc.setText(bean.getJobDescript());
		return convertView;
	}

	static class ViewHolder{
		private TextView text_title;
		private TextView text_interval;
		private TextView text_content;
		private TextView text_desc;
		private View view_bottom;
	}

}
