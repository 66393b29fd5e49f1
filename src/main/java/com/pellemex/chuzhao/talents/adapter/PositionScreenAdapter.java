/*
 * Lists job groups with their approximate job count and, when a search value is set, splits each
 * name around the first occurrence of that value into up to three TextViews. The matched part is
 * drawn black and the rest gray, which highlights the query inside the name. PositionScreen builds
 * a new instance per query, and updateValue can also change the value for rows bound later.
 */
package com.pellemex.chuzhao.talents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.talents.domian.PositionScreenBean;

import java.util.List;

/**
 * 岗位筛选
 *
 */
public class PositionScreenAdapter extends BaseAdapter{
	
	private List<PositionScreenBean> mList;
	private Context mContext;
	/**
	 * Text to highlight; null means names are shown whole, which PositionScreen passes for an
	 * empty query.
	 */
	private String value;

	public PositionScreenAdapter(Context context,List<PositionScreenBean> list,String value){
		this.mList = list;
		this.mContext = context;
		this.value = value;
	}
	
	@Override
	public int getCount() {
		return  mList!=null?mList.size():0;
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
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.talents_item_positionscreen, null);
			holder = new ViewHolder();

			holder.text_name1=(TextView) convertView.findViewById(R.id.positionscreent_item_name1);
			holder.text_name2=(TextView) convertView.findViewById(R.id.positionscreent_item_name2);
			holder.text_name3=(TextView) convertView.findViewById(R.id.positionscreent_item_name3);
			holder.text_num=(TextView) convertView.findViewById(R.id.positionscreent_item_num);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder )convertView.getTag();
		}

		PositionScreenBean bean = mList.get(position);
		String name =  bean.getHopeJob();
		// The total is cast to int for display, dropping any fraction.
		int num = (int) bean.getTotal();

		holder.text_num.setText("约"+num+"个职位");

		int index = -1;
		if (value != null) {
			index = name.indexOf(value);
		}

		String name1 = "";
		String name2 = "";
		String name3 = "";
		int state = 0;
		// For name "SeniorJavaDev": value "Senior" gives state 1 with "Senior" black and "JavaDev"
		// gray; value "Java" gives state 2 with "Senior", "Java" and "Dev"; no match gives state 0
		// with the whole name gray.
		if (index == -1) {
			state = 0;
			name1 = name;
		} else if (index == 0) {
			state = 1;
			name1 = value;
			if(name.length()>value.length()) {
				name2 = name.substring(value.length());
			}
		} else {
			state = 2;
			name1 = name.substring(0,index);
			name2 = value;
			if(name.length()>(value.length()+index)) {
				name3 =name.substring(value.length()+index);
			}

		}

			switch (state){
				case 0:
					holder.text_name1.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
					break;
				case 1:
					holder.text_name1.setTextColor(mContext.getResources().getColor(R.color.black));
					holder.text_name2.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));

					break;
				case 2:
					holder.text_name1.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
					holder.text_name2.setTextColor(mContext.getResources().getColor(R.color.black));
					holder.text_name3.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
					break;
			}


		// All three parts are always set, so parts unused by this row are cleared to "" on
		// recycled views.
		holder.text_name1.setText(name1);
		holder.text_name2.setText(name2);
		holder.text_name3.setText(name3);
		return convertView;
	}

	class ViewHolder{

		private TextView text_name1;
		private TextView text_name2;
		private TextView text_name3;
		private TextView text_num;

	}

	/**
	 * Affects only rows bound after the call; rows already on screen keep their split until they
	 * are bound again.
	 */
	public void updateValue(String value) {
		this.value = value;
	}
	
	
	
}
