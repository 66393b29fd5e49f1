/*
 * Supplies a list of work experience records to a list view, one row per record. getView reuses
 * recycled rows: a new row is inflated and its text views are cached in a ViewHolder stored as the
 * row's tag, and later calls read that holder back. The adapter keeps the caller's list itself
 * rather than a copy, so getCount and getView read its current contents.
 */
package com.pellemex.chuzhao.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.WorkExperienceBean;

import java.util.List;

public class WorkExpAdapter extends BaseAdapter {
	
	private List<WorkExperienceBean> mList;
	private Context mContext ;
	
	public WorkExpAdapter(List<WorkExperienceBean> list, Context context) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_job_exp, null) ;
			holder.tv_work_co = (TextView) convertView.findViewById(R.id.tv_work_co);
			holder.tv_work_time_co = (TextView) convertView.findViewById(R.id.tv_work_time_co);
			holder.tv_job_salary_co = (TextView) convertView.findViewById(R.id.tv_job_salary_co);
			holder.tv_job_co = (TextView) convertView.findViewById(R.id.tv_job_co);
			holder.tv_job_describe = (TextView) convertView.findViewById(R.id.tv_job_describe);
			
			convertView.setTag(holder);
		}else{
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		WorkExperienceBean bean = mList.get(position);
		holder.tv_work_co.setText(bean.getCompanyName());
		// The tv_job_salary_co view is filled from the record's department value.
		holder.tv_job_salary_co.setText(bean.getDepartment());
		holder.tv_job_co.setText(bean.getJobName());
		// A start of "2015" and an end of "2018" give "2015至2018"; a null part shows as "null"
		// through string concatenation.
		holder.tv_work_time_co.setText(bean.getStartWork() + "至" + bean.getOverWork());
		holder.tv_job_describe.setText(bean.getJobDescript());
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_work_co;
		private TextView tv_work_time_co;
		private TextView tv_job_salary_co;
		private TextView tv_job_co;
		private TextView tv_job_describe;
	}

}
