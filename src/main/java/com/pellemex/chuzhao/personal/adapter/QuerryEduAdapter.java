/*
 * Shows each EduExpBean education entry in the experience row layout, one row per entry, reusing
 * rows through a ViewHolder kept in the view's tag.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.EduExpBean;

import java.util.List;

public class QuerryEduAdapter extends BaseAdapter {
	private List<EduExpBean> mList;
	private Context context;
	
	public QuerryEduAdapter(Context context, List<EduExpBean> mList){
		this.context = context;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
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
		// A fresh row has its views looked up once and stored in its tag; a recycled row gets the
		// holder back from the tag, so the lookups aren't repeated while scrolling.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_item_experience, null);
			holder.text_title = (TextView) convertView.findViewById(R.id.experience_item_text_title);
			holder.text_interval = (TextView) convertView.findViewById(R.id.experience_item_text_interval);
			holder.text_content = (TextView) convertView.findViewById(R.id.experience_item_text_content);
			holder.text_desc = (TextView) convertView.findViewById(R.id.experience_item_text_desc);
			holder.view_bottom = convertView.findViewById(R.id.experience_item_view_bottom);
			holder.view_virtual = convertView.findViewById(R.id.experience_item_view_virtual);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		EduExpBean bean = mList.get(position);
		holder.text_title.setText(bean.getSchoolName());
		// The virtual view and the description are hidden on every bind, so a reused row never
		// shows them for an education entry.
		holder.view_virtual.setVisibility(View.GONE);
		// The interval joins the start and end times with 至, and the content line joins the major
		// and education level with a bar.
		holder.text_interval.setText(bean.getStartTime() + " 至 " + bean.getOverTime());
		holder.text_content.setText(bean.getMajorName() + "  |  " + bean.getEducation());
		
		LogUtils.e("Education" + bean.getEducation());
		LogUtils.e("position--->"+position);
		holder.text_desc.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder{
		private TextView text_title;
		private TextView text_interval;
		private TextView text_content;
		private TextView text_desc;
		private View view_virtual;
		private View view_bottom;
	}

}
