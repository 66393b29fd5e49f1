/*
 * Shows a list of bank cards after a card has been added. Two fixed, masked cards are placed in a
 * BankAdapter.
 */
package com.pellemex.chuzhao.personal.activity;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.personal.adapter.BankAdapter;
import com.pellemex.chuzhao.personal.domain.BankMessageBean;

import java.util.ArrayList;
import java.util.List;

public class CashOutAddCardSus extends BaseActivity{
	@ViewInject(R.id.cash_out_suc_lv)
	private MyListView lv;
	private BankAdapter adapter;
	private List<BankMessageBean> list;

	@Override
	protected int getLayoutId() {
		
		// The screen uses the cash-out success layout.
		return R.layout.personal_adapter_cashout_suc;
	}

	@Override
	protected void initValues() {
		
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		list = new ArrayList<BankMessageBean>();
		BankMessageBean bean = new BankMessageBean();
		bean.setBank("招商银行");
		bean.setCard("储蓄卡");
		bean.setCardnumber("**** **** **** 4568");
		BankMessageBean bean1 = new BankMessageBean();
		bean1.setBank("中国银行");
		bean1.setCard("借记卡");
		bean1.setCardnumber("**** **** **** 4562");
		// The insertion order sets the row order, so 中国银行 is listed above 招商银行.
		list.add(bean1);
		list.add(bean);
		adapter = new BankAdapter(this, list);
		lv.setAdapter(adapter);
		
	}

	@Override
	public void click(View v) {
		
		
	}
}
