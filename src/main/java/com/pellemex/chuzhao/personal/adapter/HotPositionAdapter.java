/*
 * Lays out a flat list of positions three per row. Row r shows list indices 3r, 3r+1 and 3r+2,
 * limited by total. Tapping a filled text slot posts that PositionBean on the default EventBus
 * under the tag "tag_selectposition". Rows report themselves disabled, so only the individual
 * slots react to taps. MiddlePositionAdapter uses this adapter for its expanded child list.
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
import com.pellemex.chuzhao.personal.domain.PositionBean;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * @ClassName: HotPositionAdapter
 */
public class HotPositionAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<PositionBean> mList;
	/**
	 * Number of positions treated as present. It starts at the list size and can be changed
	 * through setTotal. It bounds which slots get filled and which clicks post.
	 */
	private int total;
	
	public HotPositionAdapter(Context context , List<PositionBean> list) {
		mContext = context;
		mList = list;
		total=mList.size();
	}
	
	@Override
	public int getCount() {
		// Rounds size/3 up: 7 gives 7/3+1 = 3 rows, 6 gives 6/3+1-1 = 2 rows, and 0 gives 0.
		int count = 0;
		if(mList != null){
			if(mList != null && mList.size()>0) count = mList.size()/3 +1;
			if(mList.size()%3==0 && mList.size()>0) count--;
			return count;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_position_hot, null);
			holder.text_position1 = (TextView) convertView.findViewById(R.id.position_item_text1);
			holder.text_position2 = (TextView) convertView.findViewById(R.id.position_item_text2);
			holder.text_position3 = (TextView) convertView.findViewById(R.id.position_item_text3);
			holder.view_line1 = convertView.findViewById(R.id.position_item_view1);
			holder.view_line2 = convertView.findViewById(R.id.position_item_view2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each slot is filled only if its flat index is below total. With total 7, row 2 fills
		// index 6, and indices 7 and 8 leave the second and third slots untouched.
		if(position*3<total){
			LogUtils.e("text_position1-->"+mList.get(position*3).getJobName());
			holder.text_position1.setText(mList.get(position*3).getJobName());
		}
		if(position*3+1<total){
			holder.text_position2.setText(mList.get(position*3+1).getJobName());
			holder.view_line1.setVisibility(View.VISIBLE);
		}
		if(position*3+2<total){
			holder.text_position3.setText(mList.get(position*3+2).getJobName());
			holder.view_line2.setVisibility(View.VISIBLE);
		}
		
		// Listeners are attached on every bind, so a recycled row posts the items of the row it
		// currently shows.
		holder.text_position1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(mList.get(position*3), "tag_selectposition");
			}
		});
		
		holder.text_position2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position*3+1<total){
					EventBus.getDefault().post(mList.get(position*3+1), "tag_selectposition");
				}
			}
		});
		
		holder.text_position3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position*3+2<total){
					EventBus.getDefault().post(mList.get(position*3+2), "tag_selectposition");
				}
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		private TextView text_position1,text_position2,text_position3;
		private View view_line1,view_line2;
	}

	/**
	 * Every row is disabled, so taps go only through the per-slot click listeners.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Changes the bound used by later binds and clicks without touching the list.
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	
}
