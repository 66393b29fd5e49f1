/*
 * Lays out a flat list of PositionBean job names three to a list row and lets the user highlight
 * one name at a time. getView fills each row from the slice starting at row*3. It colours each
 * cell from status_Select and opens the row's PositionView only when that row's status flag is
 * set. Taps go to onSelect, which keeps both arrays and the preShowPosition/preShowItem pair in
 * step. It then either recolours cells in place or calls notifyDataSetChanged so getView redraws
 * the affected rows.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.common.view.PositionView;
import com.pellemex.chuzhao.personal.domain.PositionBean;
import com.pellemex.chuzhao.utils.ExpandCollapseAnimation;

import java.util.ArrayList;
import java.util.List;

public class PositionAdapter extends BaseAdapter {
	private List<PositionBean> mList;
	private Context mContext;
	/**
	 * 供选择的item的标记
	 */
	private boolean[] status;
	/**
	 * One flag per job in mList, true for the highlighted job; onSelect keeps at most one set, and
	 * getView uses it to pick color_select or color_normal.
	 */
	private boolean[] status_Select;
	private boolean isShowbottom = false;
	/**
	 * item对应的是第几行记录，而不是position
	 */
	private int preShowItem = -1;
	private int animationDuration = 330;
	private ViewGroup parent;
	/**
	 * Row whose PositionView is open, or -1 when nothing is selected; it pairs with preShowItem,
	 * which holds the flat index of the selected job.
	 */
	private int preShowPosition = -1;
	/**
	 * List size captured in the constructor; getView checks cell indexes against it, so the
	 * missing cells of a short last row stay blank.
	 */
	private int total;
	private boolean isShouldUpdateChild = false;
	private int color_normal;
	private int color_select;
	
	public PositionAdapter(Context context, List<PositionBean> list){
		mContext = context;
		mList = list;
		this.total = mList.size();
		// One slot per row plus a spare: 7 jobs give 7/3+1 = 3 slots, matching the 3 rows getCount
		// reports.
		status = new boolean[mList.size()/3 +1];
		status_Select = new boolean[mList.size()];
		this.color_normal = mContext.getResources().getColor(R.color.black);
		this.color_select = mContext.getResources().getColor(R.color.bg_blue_default);
	}
	
	@Override
	public int getCount() {
		// Row count is the list size divided by three, rounded up: 7 jobs give 7/3+1 = 3 rows, 6
		// jobs give 6/3+1-1 = 2, and a null or empty list gives 0.
		int total = 0;
		if(mList != null){
			if(mList != null && mList.size() > 0){
				total = mList.size()/ 3+1;
			}
			if(mList.size()%3 ==0 && mList.size() > 0)
				total -= 1;
		}
		return total;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.e("position--->"+position);
		this.parent = parent;
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's defaults before its cells are filled.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_position, null);
		
		TextView text_position1 = (TextView) convertView.findViewById(R.id.position_normal_item_text1);
		TextView text_position2 = (TextView) convertView.findViewById(R.id.position_normal_item_text2);
		TextView text_position3 = (TextView) convertView.findViewById(R.id.position_normal_item_text3);
		
		View view_line1 = convertView.findViewById(R.id.position_normal_item_view1);
		View view_line2 = convertView.findViewById(R.id.position_normal_item_view2);
		
		// The cells are kept in column order so onSelect can recolour one by its column number,
		// including the old one found with preShowItem % 3.
		final List<TextView> list = new ArrayList<TextView>();
		list.add(text_position1);
		list.add(text_position2);
		list.add(text_position3);
		
		final PositionView view_child = (PositionView) convertView.findViewById(R.id.position_normal_view_child);
		
		//第一个item数据不可能为空
		if(position * 3  < total){
			text_position1.setText(mList.get(position * 3).getJobName());	
			if(status_Select[position * 3]){
				text_position1.setTextColor(color_select);
			}else{
				text_position1.setTextColor(color_normal);
			}
		}
		if((position * 3 + 1) < total){
			text_position2.setText(mList.get(position * 3 + 1).getJobName());
			view_line1.setVisibility(View.VISIBLE);
			if(status_Select[position * 3 + 1]){
				text_position2.setTextColor(color_select);
			}else{
				text_position2.setTextColor(color_normal);
			}
		}
		if((position * 3 + 2) < total){
			text_position3.setText(mList.get(position * 3 + 2).getJobName());
			view_line2.setVisibility(View.VISIBLE);
			if(status_Select[position * 3 + 2]){
				text_position3.setTextColor(color_select);
			}else{
				text_position3.setTextColor(color_normal);
			}
		}
		

		
		// Each listener passes its column (0, 1 or 2) with the row, so onSelect can form the flat
		// index row*3+column.
		text_position1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelect(list, view_child, position, 0);
			}
		});
		
		
		text_position2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelect(list, view_child, position, 1);
			}
		});
		
		
		text_position3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelect(list, view_child, position, 2);
			}
		});
		
		// Only the row recorded in status shows the child view, filled from the whole list.
		if(status[position]){
			view_child.setContent(mList, 0);
			view_child.setVisibility(View.VISIBLE);
		}else{
			view_child.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Handles a tap on column item of row position, where position*3+item is the job's index;
	 * indexes past status_Select, such as blank cells of a short last row, are ignored.
	 */
	public void onSelect(List<TextView> list , PositionView view_child, int position, int item){
		if(position * 3 + item < status_Select.length){
			// Tapping the highlighted job clears it, closes the row's child view and resets both
			// trackers to -1, recolouring in place without a list refresh.
			if(status_Select[position * 3 + item]){
				//status[position] 和 status_Select[position * 3 + item]的状态同步
				status_Select[position * 3 + item] = false;
				status[position] = false;
				view_child.setVisibility(View.GONE);
				isShouldUpdateChild = false;
				preShowPosition = -1;
				preShowItem = -1;
				list.get(item).setTextColor(color_normal);
			}else{
				// With nothing selected, the flags are set and notifyDataSetChanged lets getView
				// redraw the row with the highlight and the open child view.
				if(preShowPosition == -1){
					preShowPosition = position;
					preShowItem = position * 3 + item;
					
					status[position] = true;
					status_Select[position * 3 + item] = true;
					isShouldUpdateChild = true;
					notifyDataSetChanged();
				}else{
					if(preShowPosition == position){
						if(preShowItem == position * 3 + item){
							LogUtils.e("status--->3");
							status_Select[position * 3 + item] = true;
							view_child.setVisibility(View.VISIBLE);
							isShouldUpdateChild = false;
							list.get(item).setTextColor(color_select);
						}else{
							// Another job in the already open row: the highlight moves between
							// cells directly and the child view gets the list again through
							// upDate, so the row isn't rebuilt; with preShowItem 7, 7 % 3 = 1
							// picks the second cell to reset.
							list.get(item).setTextColor(color_select);
							list.get(preShowItem % 3).setTextColor(color_normal);
							status_Select[preShowItem] = false;
							status_Select[position * 3 + item] = true;
							preShowItem = position * 3 + item;
							isShouldUpdateChild = false;
							view_child.upDate(mList);
						}
					}else{
						// A job in a different row: the old job and row flags are cleared and the
						// new ones set before notifyDataSetChanged, so both rows are redrawn,
						// closing the old child view and opening the new one.
						status_Select[preShowItem] = false;
						status[preShowPosition] = false;
						status[position] = true;
						status_Select[position * 3 + item] = true;
						isShouldUpdateChild = true;
						preShowItem = position * 3 + item;
						preShowPosition = position;
						notifyDataSetChanged();
					}
				}
				
			}
		}
	}
	
	
	private void animateView(final View target, final int type) {
        Animation anim = new ExpandCollapseAnimation(target, type);
        anim.setDuration(animationDuration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            	
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            	if(type == 0 && (parent instanceof MyListView)){
            		LogUtils.e("MyListView");
            		MyListView listView = ((MyListView)parent);
            		int movement = target.getBottom();
            		Rect r = new Rect();
            		boolean visible = target.getGlobalVisibleRect(r);
            		Rect r2 = new Rect();
            		listView.getGlobalVisibleRect(r2);
            		if(!visible){
            			((MyListView)parent).smoothScrollBy(movement, animationDuration);
            		}else if(r2.bottom ==r.bottom){
            			((MyListView)parent).smoothScrollBy(movement, animationDuration);
            		}
            		
            	}
            }
        });
        
        target.startAnimation(anim);
    }

	

}
