package com.pellemex.chuzhao.personal.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.Map;

/**
 * 充值: the amount is paid through the payment SDK; the server credits the balance when the payment provider tells it,
 * so this screen only reports the SDK's answer.
 */
public class ChargeMoney extends BaseActivity {
	@ViewInject(R.id.charge_edit_money)
	private EditText edit_money;

	/**
	 * Receives the SDK's result map in msg.obj on the main thread, where toasts and finish may
	 * run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, String> result = (Map<String, String>) msg.obj;
			// Only this resultStatus counts as success. Any other status leaves the screen open
			// for another try.
			if ("9000".equals(result.get("resultStatus"))) {
				ToastUtils.showToast(getApplicationContext(), "充值成功");
				finish();
			} else {
				ToastUtils.showToast(getApplicationContext(), "支付未成功，余额未变");
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_charge;
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.charge_btn_pay:
			final String money = edit_money.getText().toString();
			if (money.isEmpty()) {
				ToastUtils.showToast(getApplicationContext(), "请输入充值金额");
			} else {
				// the SDK waits for the payment, so it is asked off the main thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Only emptiness is checked before the amount goes into the order string
						// as typed.
						Map<String, String> result = new PayTask(ChargeMoney.this).payV2("subject=余额充值&total_fee=" + money, true);
						mHandler.sendMessage(Message.obtain(mHandler, 0, result));
					}
				}).start();
			}
			break;
		}
	}
}
