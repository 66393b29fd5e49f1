/*
 * Shows the bank name and card tail passed in the launching intent's extras, and enables the
 * confirm button only when an amount has been typed. The activity is its own TextWatcher on the
 * amount field: onTextChanged enables or greys out the button, and afterTextChanged cuts the text
 * to at most two decimals.
 */
package com.pellemex.chuzhao.personal.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;

@SuppressLint("NewApi")
public class CashOutPwd extends BaseActivity implements TextWatcher {
	@ViewInject(R.id.cash_out_bankname)
	private TextView tv_bank;
	@ViewInject(R.id.cash_out_tail_number)
	private TextView tv_num;
	@ViewInject(R.id.cash_out_moneycount)
	private EditText et_money;
	@ViewInject(R.id.cash_out_confirm)
	private Button bt;
	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_cash_out_withnull;
	}

	@Override
	protected void initValues() {
		// Expects extras with the keys "bank" and "cardnumber". The button stays unclickable until
		// an amount is typed.
		Bundle b=getIntent().getExtras();
		String bank=b.getString("bank");
		String cardnumber=b.getString("cardnumber");
		tv_bank.setText(bank);
		tv_num.setText(cardnumber);
		bt.setClickable(false);
	}

	@Override
	protected void initListener() {
		et_money.addTextChangedListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		String count=et_money.getText().toString();
		Double.parseDouble(count);
	}

	@Override
	public void afterTextChanged(Editable s) {
	
        String result = s.toString();
        // 找到小数点的位置
        int posDot = result.indexOf(".");
        // 如果有小数点且小数点后只剩3位则删除多的小数位
        if (posDot > 0) {
            // Counts the digits after the dot. For example, "12.345" has the dot at index 2 and
            // length 6, so it has 3 decimals, and index 5 is deleted to leave "12.34". A leading
            // dot (posDot 0) is not trimmed here.
            if (result.length() - posDot - 1 > 2) {
                   //删除多余的小数
            	s.delete(posDot + 3, posDot + 4);
            }
        }
	
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Blank input or a lone "." counts as empty, so the button gets the gray drawable and
		// ignores clicks.
		if (s != null
				&& !s.toString().trim().equals("") && !s.toString().equals(".")) {
			bt.setBackground(getResources().getDrawable(R.drawable.common_btn_selector));
			bt.setClickable(true);
		} else {
			bt.setBackground(getResources().getDrawable(R.drawable.common_btn_gray_selector));
			bt.setClickable(false);
		}
		
	}


}
