/*
 * Shows LableBean labels as toggles, each with a delete icon, and caps the number of selected
 * labels at six. Selection lives in each bean's status flag, which the click handler flips in
 * place while restyling the tapped label. num counts how many labels are selected. Deletions go
 * out to an ItemClickListener by position.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.LableBean;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.List;

public class SelectLableAdapter extends BaseAdapter {
	private Context mContext;
	private List<LableBean> mList;
	/**
	 * Selected-label count, seeded by the caller; it has to match the beans whose status is true
	 * for the limit of six to hold.
	 */
	private int num = 0;
	private ItemClickListener clickListener;

	public SelectLableAdapter(Context context, List<LableBean> mList, int num){
		mContext = context;
		this.mList = mList;
		this.num = num;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh, so only the selected style needs setting; an unselected
		// label keeps the layout's normal look.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_item_companylable_select, null);
		final TextView text_lable = (TextView) convertView.findViewById(R.id.selectlable_item_text_lable);
		ImageView img_delete = (ImageView) convertView.findViewById(R.id.selectlable_item_img_delete);
		text_lable.setText(mList.get(position).getLableName());
		if(mList.get(position).isStatus()){
			text_lable.setBackgroundResource(R.drawable.selectlable_item_select);
			text_lable.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		text_lable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView text = (TextView) v;
				if(mList.get(position).isStatus()){
					mList.get(position).setStatus(false);
					num--;
					text.setBackgroundResource(R.drawable.selectlable_item_normal);
					text.setTextColor(mContext.getResources().getColor(R.color.black));
				}else{
					// With six labels already selected, a further selection is refused with a
					// toast and nothing changes; deselecting is always allowed.
					if(num == 6){
						ToastUtils.showToast(mContext, "最多选择6个标签");
					}else{
						mList.get(position).setStatus(true);
						num++;
						text.setBackgroundResource(R.drawable.selectlable_item_select);
						text.setTextColor(mContext.getResources().getColor(R.color.white));
					}
				}
				
			}
		});
		
		
		img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is left to the registered listener; with none set, a tap on the icon
				// does nothing.
				if(clickListener != null)
					clickListener.deleteItemClick(position);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	public void setItemClickListener(ItemClickListener l){
		clickListener = l;
	}
	
	/**
	 * Redraws every row from the beans' current status flags.
	 */
	public void changeStatus(){
		this.notifyDataSetChanged();
	}
	
	public interface ItemClickListener{
		public void deleteItemClick(int position);
	}
}
