/*
 * Form for adding a bank card, with a name field and a card-number field taken from two
 * AddExperienceItem views. A single TextWatcher re-checks both fields on each edit and switches
 * the next button between clickable red and unclickable gray. The next button opens
 * CashOutAddPhone.
 */
package com.pellemex.chuzhao.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.personal.view.MyWatch;
import com.pellemex.chuzhao.utils.AnimationUtil;

/**
 * 添加银行卡
 * 
 */
@SuppressLint("NewApi")
public class CashOutAddCard extends BaseActivity implements TextWatcher {
	@ViewInject(R.id.cash_out_addcard_next)
	private Button btn_next;
	@ViewInject(R.id.addbackcard_name)
	private AddExperienceItem item_name;
	@ViewInject(R.id.addbackcard_num)
	private AddExperienceItem item_num;
	private EditText edit_name;
	private EditText edit_num;

	@Override
	protected int getLayoutId() {

		return R.layout.personal_activity_add_bankcard;
	}

	@Override
	protected void initValues() {
		edit_name = item_name.getEdit();
		edit_num = item_num.getEdit();
		// The button stays unclickable until both fields hold text.
		btn_next.setClickable(false);
		MyWatch watch = new MyWatch();
		// Hands the number field to MyWatch for formatting as digits are typed.
		watch.bankCardNumAddSpace(edit_num);
	}

	@Override
	protected void initListener() {
		// Both fields share one watcher, so an edit to either one re-evaluates the button.
		edit_name.addTextChangedListener(this);
		edit_num.addTextChangedListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.cash_out_addcard_next:
			// Opens the phone step through AnimationUtil with request code 0.
			AnimationUtil.startActivityForResult(this, new Intent(this,
					CashOutAddPhone.class), 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads both fields instead of s, because s holds only the field that just changed.
		if (!edit_name.getText().toString().isEmpty()
				&& !edit_num.getText().toString().isEmpty()) {
			btn_next.setClickable(true);
			btn_next.setBackgroundResource(R.drawable.common_btn_redbg_selector);
		} else {
			btn_next.setClickable(false);
			btn_next.setBackgroundResource(R.drawable.common_btn_gray_selector);
		}

	}

}
