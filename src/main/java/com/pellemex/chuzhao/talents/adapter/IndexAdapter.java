/*
 * Adapts a list of IndexBean entries into rows of layout_adapter_index showing name, job and an
 * avatar, and lists at most the first sixteen entries. The avatar is loaded through the
 * application's image loader when the entry has a URL, otherwise a default picked by gender is
 * shown.
 */
package com.pellemex.chuzhao.talents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.IndexBean;

import java.util.List;

public class IndexAdapter extends BaseAdapter{
	
	private List<IndexBean> list;
	
	private Context mContext;
	
	public IndexAdapter(Context context,List<IndexBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Caps the row count at 16: a list of 20 yields 16 rows and a list of 5 yields 5. The list
		// must not be null here.
		return list.size()<=16?list.size():16;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		int c = 0 ;
		if(c == 0){
		c = 1;
		hold = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_adapter_index, null);
			hold.iv = (ImageView) convertView.findViewById(R.id.index_picture);
			hold.name = (TextView) convertView.findViewById(R.id.index_name);
			hold.job = (TextView) convertView.findViewById(R.id.index_job);
			convertView.setTag(hold);
		}else{
			hold = (ViewHolder) convertView.getTag();
		}
		hold.name.setText(list.get(position).getName());
		hold.job.setText(list.get(position).getJob());
		/*显示头像*/
		String getHeadUrl = list.get(position).getHeadUrl();
		// Without a head URL the default avatar depends on gender: 1 gets the male image, every
		// other value the female one.
		if (getHeadUrl != null) {
			GlobalApplication.getInstance().getImageLoader().disPlayImage(getHeadUrl, hold.iv);
		} else {
			if (list.get(position).getGender() == 1) {
				hold.iv.setImageResource(R.drawable.icon_avatar_man);
			} else {
				hold.iv.setImageResource(R.drawable.icon_avatar_women);
			}
		}
		return convertView;
	}

	/**
	 * Holds the avatar, name and job views of one row, stored as the row's tag.
	 */
	public static  class ViewHolder{
		private ImageView iv;
		private TextView name;
		private TextView job;
	}

}
