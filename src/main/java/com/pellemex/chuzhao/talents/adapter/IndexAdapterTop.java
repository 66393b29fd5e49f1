/*
 * Adapts a list of IndexBean entries into rows of layout_adapter_index_top, adding a rank title to
 * the first three rows above name, job and avatar. Unlike IndexAdapter it lists every entry with
 * no cap. Avatars load from the entry's URL when present and otherwise fall back to a gender
 * default.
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

public class IndexAdapterTop extends BaseAdapter{
	
	private List<IndexBean> list;
	
	private Context mContext;
	
	public IndexAdapterTop(Context context,List<IndexBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields no rows; otherwise every entry is listed.
		return list==null?0:list.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_adapter_index_top, null);
			hold.name_top = (TextView) convertView.findViewById(R.id.index_top_name_top);
			hold.iv = (ImageView) convertView.findViewById(R.id.index_top_picture);
			hold.name = (TextView) convertView.findViewById(R.id.index_top_name);
			hold.job = (TextView) convertView.findViewById(R.id.index_top_job);
			convertView.setTag(hold);
		}else{
			hold = (ViewHolder) convertView.getTag();
		}
		// Positions 0, 1 and 2 get fixed rank titles; from position 3 on, name_top keeps whatever
		// text the layout defines.
		switch(position){
			case 0 : hold.name_top.setText("状元");break;
			case 1 : hold.name_top.setText("榜眼");break;
			case 2 : hold.name_top.setText("探花");break;
		}
		hold.name.setText(list.get(position).getName());
		hold.job.setText(list.get(position).getJob());
		/*显示头像*/
		String getHeadUrl = list.get(position).getHeadUrl();
		if (getHeadUrl != null) {
			GlobalApplication.getInstance().getImageLoader().disPlayImage(getHeadUrl, hold.iv);
		} else {
			// Gender 1 gets the male default avatar and every other value the female one.
			if (list.get(position).getGender() == 1) {
				hold.iv.setImageResource(R.drawable.icon_avatar_man);
			} else {
				hold.iv.setImageResource(R.drawable.icon_avatar_women);
			}
		}
		return convertView;
	}

	public static  class ViewHolder{
		private ImageView iv;
		private TextView name_top;
		private TextView name;
		private TextView job;
	}
	
}
