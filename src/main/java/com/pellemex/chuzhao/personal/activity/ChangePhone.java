/*
 * Lets the user request an SMS verification code for a phone number and hands the typed number and
 * code back to the calling activity. Tapping the timer button POSTs the phone number and starts a
 * background countdown thread. That thread posts the remaining seconds to a main-thread Handler
 * once per second, and the handler updates the button text until the count reaches zero, when it
 * stops the loop and re-enables the button. The countdown state (time, flag) is shared by the
 * thread, the handler and onDestroy, and confirming returns both fields without checking them.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.utils.ToastUtils;

/**
 * 手机验证: the code texted to the phone; confirming returns "phone" and "phoneCode".
 */
public class ChangePhone extends BaseActivity {
	@ViewInject(R.id.btn_time)
	private Button btnTime;
	@ViewInject(R.id.phoneverif_edit_phone)
	private EditText edit_phone;
	@ViewInject(R.id.phoneverif_edit_code)
	private EditText edit_code;
	/**
	 * Seconds left in the countdown; the worker thread decrements it and the handler resets it to
	 * 60 when a round ends.
	 */
	private int time=60;
	/**
	 * Keeps the countdown thread looping; the handler clears it at zero and onDestroy clears it on
	 * exit, so the thread ends after its current sleep.
	 */
	private boolean flag=true;
	private final int GET_VALIDE_SMS=1;
	@Override
	protected int getLayoutId() {
		return R.layout.phone_verif;
	}

	@Override
	protected void initValues() {
		

	}

	@Override
	protected void initListener() {
		// The request and the countdown start together, so the button is disabled even if the
		// request later fails.
		btnTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clicked) {
				Log.i("TAG", "获取验证码");
				getPhoneCode();
				showValiteTime();
			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.phoneverif_btn_confirm:
			Intent intent = new Intent();
			intent.putExtra("phone", edit_phone.getText().toString());
			intent.putExtra("phoneCode", edit_code.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}
	
	/**
	 * Runs on the main thread, so the countdown's widget updates happen here. The thread sends 60,
	 * 59, ... 1 and then 0; the 0 message ends the round by clearing flag and re-enabling the
	 * button.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==GET_VALIDE_SMS){
				if(msg.arg1==0){
					flag=false;
					time=60;
					btnTime.setText("重新获取验证码");
					btnTime.setEnabled(true);
					//重新获取验证码
					
				}else{
					btnTime.setText(msg.arg1+"秒后重新获取");
				}
			}
		};
	};
	private void getPhoneCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", edit_phone.getText().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.jobhunt.example/getphonecode.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.showToast(getApplicationContext(), "获取验证码失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Only a non-zero errorCode is reported; a successful response shows nothing, and
				// the countdown is the only feedback.
				MessageBean msg = gson.fromJson(info.result, MessageBean.class);
				if (msg.getErrorCode() != 0) {
					ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());
				}
			}
		});
	}

	private void showValiteTime(){
		btnTime.setEnabled(false);
		// reset here too: the last round's thread takes one more second off after the handler has reset it
		time=60;
		flag=true;
		new Thread(){
			public void run(){
				while(flag){
					// Each pass posts the current value before sleeping, so the first text the
					// user sees is 60.
					Message message=Message.obtain();
					message.what=GET_VALIDE_SMS;
					message.arg1=time;
					mHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
						time--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}.start();;
	}

	@Override
	protected void onDestroy() {
		// Clearing flag lets the countdown thread leave its loop instead of posting to a finished
		// activity.
		flag=false;
		super.onDestroy();
	}
}
