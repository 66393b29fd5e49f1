/*
 * Phone-number step of adding a card. A finish button is enabled only after an 11-digit number has
 * been typed and the agreement toggle has been switched on. The agreement link opens
 * ServiceArgumentDialog.
 */
package com.pellemex.chuzhao.personal.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.view.ServiceArgumentDialog;

/**
 * 添加手机号
 * 
 */
@SuppressLint("NewApi")
public class CashOutAddPhone extends BaseActivity implements TextWatcher {
	@ViewInject(R.id.cash_out_addphone_number)
	private EditText et_number;
	@ViewInject(R.id.cash_out_addphone_finish)
	private Button bt;
	@ViewInject(R.id.cash_out_agreebutton)
	private ImageButton ib;
	/**
	 * The parity tracks the toggle: odd means not agreed, even means agreed. It starts at 1, not
	 * agreed.
	 */
	private int count = 1;
	/**
	 * Set whenever the text reaches exactly 11 characters and never cleared, so a later shorter
	 * edit still leaves it non-null.
	 */
	private CharSequence value = null;

	@Override
	protected int getLayoutId() {

		return R.layout.personal_activity_addphone;
	}

	@Override
	protected void initValues() {
		bt.setClickable(false);
		// Shows a numeric keyboard for the phone number.
		et_number.setInputType(InputType.TYPE_CLASS_NUMBER);

	}

	@Override
	protected void initListener() {
		et_number.addTextChangedListener(this);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Agreeing needs an odd count and a captured number. With an odd count and value
				// still null, the click changes nothing, and count stays odd.
				if ((count % 2) == 1 && value != null) {
					ib.setBackgroundResource(R.drawable.personal_agree);
					bt.setBackground(getResources().getDrawable(
							R.drawable.common_btn_selector));
					bt.setClickable(true);
					count++;
				} else if ((count % 2) == 0) {
					ib.setBackgroundResource(R.drawable.personal_disagree);
					bt.setBackground(getResources().getDrawable(
							R.drawable.common_btn_gray_selector));
					bt.setClickable(false);
					count++;
				}
			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.cash_out_agreement:
			ServiceArgumentDialog dialog = new ServiceArgumentDialog();
			dialog.showDialog(this);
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
		// Only an input of exactly 11 characters is captured.
		if (s.toString().length() == 11) {
			value = s;
		}
	}

}
