/*
 * Fills one row per work-experience entry with its title, time interval, content and description.
 * Row views are reused through a ViewHolder stored as the row's tag. The classify value, fixed at
 * construction, changes how every row is bound.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.ExperienceBean;

import java.util.List;

/**
 * 个人简历 工作经历 adapter
 * @ClassName: ExperienceAdapter
 */
public class ExperienceAdapter extends BaseAdapter{
	
	private List<ExperienceBean> mList;
	private Context mContext;
	/**
	 * Set only in the constructor, so every row is bound the same way for the adapter's lifetime.
	 */
	private int classify;//1: hides the bottom view
	
	public ExperienceAdapter(List<ExperienceBean> list, Context context,int classify) {
		super();
		this.mList = list;
		this.mContext = context;
		this.classify=classify;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its views
		// are looked up once. Otherwise the holder cached in the tag is reused.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_experience, null);
			holder.text_title = (TextView) convertView.findViewById(R.id.experience_item_text_title);
			holder.text_interval = (TextView) convertView.findViewById(R.id.experience_item_text_interval);
			holder.text_content = (TextView) convertView.findViewById(R.id.experience_item_text_content);
			holder.text_desc = (TextView) convertView.findViewById(R.id.experience_item_text_desc);
			holder.view_bottom=convertView.findViewById(R.id.experience_item_view_bottom);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows map one-to-one onto list entries, so the row position is also the list index.
		ExperienceBean bean = mList.get(position);
		holder.text_title.setText(bean.getTitle());
		holder.text_interval.setText(bean.getInterval());
		holder.text_content.setText(bean.getContent());
		// With classify 1 the bottom view goes GONE and the description is not set. Any other
		// value only sets the description text.
		if (classify==1) {
			holder.view_bottom.setVisibility(View.GONE);
		}else {
			holder.text_desc.setText(bean.getDesc());
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		private TextView text_title,text_interval,text_content,text_desc;
		private View view_bottom;
	}

}
