/*
 * Withdrawal screen that lists bank cards in BankAdapter and opens the next step for the chosen
 * one. initData fills the list with four fixed cards. Tapping a row marks it selected and opens
 * CashOutPwd with the bank, card type and end of the card number. Tapping the choose-bank layout
 * opens CashOutAddCard for a result.
 */
package com.pellemex.chuzhao.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.personal.adapter.BankAdapter;
import com.pellemex.chuzhao.personal.domain.BankMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现界面
 * 
 */
@SuppressLint("NewApi")
public class CashOut extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.cash_out_lv)
	private MyListView lv;
	@ViewInject(R.id.cash_out_choosebank)
	private RelativeLayout rl;
	private List<BankMessageBean> list;
	private BankAdapter mAdapter;

	@Override
	protected int getLayoutId() {

		return R.layout.personal_activity_choose_card;
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListener() {

		rl.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// The card list is fixed in code; the displayed numbers are already masked.
		list = new ArrayList<BankMessageBean>();
		BankMessageBean bean1 = new BankMessageBean();
		bean1.setBank("上海银行");
		bean1.setCard("信用卡");
		bean1.setCardnumber("6586 8569 **** **** 869");
		BankMessageBean bean2 = new BankMessageBean();
		bean2.setBank("农业银行");
		bean2.setCard("借记卡");
		bean2.setCardnumber("6854 2368 **** **** 865");
		BankMessageBean bean3 = new BankMessageBean();
		bean3.setBank("建设银行");
		bean3.setCard("储蓄卡");
		bean3.setCardnumber("6325 6589 **** **** 456");
		BankMessageBean bean4 = new BankMessageBean();
		bean4.setBank("招商银行");
		bean4.setCard("信用卡");
		bean4.setCardnumber("6555 1239 **** **** 986");

		list.add(bean1);
		list.add(bean2);
		list.add(bean3);
		list.add(bean4);
		mAdapter = new BankAdapter(this, list);
		lv.setAdapter(mAdapter);
		lv.setDividerHeight(0);
	}

	@Override
	public void click(View v) {

	}

	private void doChecked(String pwd) {
	}

	/**
	 * Request code passed when starting CashOutAddCard.
	 */
	private static final int REQUESTCODE = 0;
	public static final int RESULT_CODE = 1;

	@Override
	public void onClick(View v) {
		// The layout rl is the only view registered with this listener, so every click here opens
		// the add-card screen.
		startActivityForResult(new Intent(this, CashOutAddCard.class),
				REQUESTCODE);
		overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The selection is stored on the adapter before the extras are read from the list at the
		// same position.
		mAdapter.setSelect(position);
		if (mAdapter != null && mAdapter.getSelect() != -1) {
			Intent intent = new Intent(CashOut.this, CashOutPwd.class);
			String bank = list.get(position).getBank();
			String card = list.get(position).getCard();
			// For "6586 8569 **** **** 869" (23 characters), substring(19, 23) gives " 869", a
			// space and the last three digits. A string shorter than 23 characters throws
			// StringIndexOutOfBoundsException.
			String cardnumber = list.get(position).getCardnumber()
					.substring(19, 23);
			Bundle b = new Bundle();
			b.putString("bank", bank);
			b.putString("card", card);
			b.putString("cardnumber", cardnumber);
			intent.putExtras(b);
			startActivity(intent);
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
		}

	}

}
