/*
 * Shows the account balance and opens the charge or cash-out screens. initValues picks the user or
 * company balance by the versionType preference, divides it by 100 and shows it in yuan.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.utils.AnimationUtil;

public class CompanyWallet extends BaseActivity{
	@ViewInject(R.id.company_charge)
	private Button bt_charge;
	@ViewInject(R.id.company_cashout)
	private Button bt_cashout;
	@ViewInject(R.id.text_balance)
	private TextView text_balance;
	@Override
	protected int getLayoutId() {
		return R.layout.personal_company_wallet;
	}

	@Override
	protected void initValues() {
		float sum=0;
		// versionType 1, which is also the default when unset, reads the balance from getUserBean;
		// any other value reads it from the company.
		if (preferenceutils.getIntValue("versionType", 1)==1) {
			sum=(float)GlobalApplication.getInstance().getUserBean().getBalance();
		}else {
			sum=(float)GlobalApplication.getInstance().getCompany().getBalance();
		}
		// The stored balance is in hundredths, so 12345 is shown as 123.45 元.
		sum=sum/100;
		text_balance.setText("当前余额\n"+sum+" 元");
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		// Each button only starts its screen; the balance shown here is not reread when returning.
		switch (v.getId()) {
		case R.id.company_charge:
			AnimationUtil.startActivity(this, new Intent(this,ChargeMoney.class));
			break;
		case R.id.company_cashout:
			AnimationUtil.startActivity(this, new Intent(this,CashOutTo.class));
			break;

		default:
			break;
		}

	}
}
