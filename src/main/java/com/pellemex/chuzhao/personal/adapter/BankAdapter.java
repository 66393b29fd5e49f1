/*
 * Backs a list of bank cards, showing bank name, card type and card number per row, and keeps at
 * most one row selected. A boolean array parallel to the list holds the selection. setSelect flips
 * the tapped row, clears every other row and refreshes the list, and getView paints selected rows
 * darker gray. getSelect reads the array back as an index, or -1 when no row is selected.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.BankMessageBean;

import java.util.List;

/**
 * 添加银行卡 adapter
 * @ClassName: BankAdapter
 */
@SuppressLint("NewApi")
public class BankAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Sized once from the list in the constructor, so it lines up with the list only while the
	 * list keeps that size.
	 */
	private boolean[] state;
	private List<BankMessageBean> list;
	
	public BankAdapter(Context context,List<BankMessageBean> list) {
		super();
		this.mContext=context;
		this.list=list;
		// Every row starts unselected.
		state=new boolean[list.size()];
		for (int i = 0; i < state.length; i++) {
			state[i]=false;
		}
	}
	

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder=null;
		// always inflate a fresh row view
		if (true) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.add_bankcard_adapter,null);
			holder.text_bank=(TextView) convertView.findViewById(R.id.add_bankcard_adapter_bankname);
			holder.text_card=(TextView) convertView.findViewById(R.id.add_bankcard_adapter_cardtype);
			holder.text_cardnumber=(TextView) convertView.findViewById(R.id.add_bankcard_adapter_cardnum);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		BankMessageBean bean=list.get(position);
		holder.text_bank.setText(bean.getBank());
		holder.text_card.setText(bean.getCard());
		holder.text_cardnumber.setText(bean.getCardnumber());
		// The selection flag decides the background on every bind, so a row's color follows its
		// current state.
		if (state[position]) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_darker));
		}else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		private TextView text_bank,text_card,text_cardnumber;
	}
	
	/**
	 * Tapping the selected row again clears it: with state {F,T,F}, setSelect(1) gives {F,F,F},
	 * while setSelect(2) gives {F,F,T}. A position outside the array leaves every entry false.
	 */
	public void setSelect(int position){
		for (int i = 0; i < state.length; i++) {
			if (i==position) {
				state[i]=!state[i];
			}else{
				state[i]=false;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first selected index, or -1 when nothing is selected or the list is empty.
	 */
	public int getSelect(){
		int i=-1;
		for (i = 0; i < state.length; i++) {
			if (state[i]) {
				return i;
			}
		}
		return -1;
	}
}
