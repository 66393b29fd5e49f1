/*
 * Password-recovery screen with two actions chosen by view id: requesting an SMS code and
 * submitting a new password. It relies on the inherited httpUtils, gson and preferenceutils
 * fields. Requesting a code disables the button and starts a 180-second countdown driven by
 * handler, which re-enables the button at zero. A successful reset saves the phone and the new
 * password under the login preference keys and closes the screen.
 */
package com.pellemex.chuzhao.verify;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.utils.ToastUtils;

/**
 * 忘记密码
 *
 */
public class FindPwd extends BaseActivity {
	@ViewInject(R.id.findpwd_edit_phone)
	private EditText edit_phone;// 手机号码
	@ViewInject(R.id.findpwd_edit_phonecode)
	private EditText edit_phonecode;// 手机验证码
	@ViewInject(R.id.findpwd_edit_pwd)
	private EditText edit_pwd;// 登录密码
	@ViewInject(R.id.findpwd_edit_affirm)
	private EditText edit_affirm;// 确认密码密码
	@ViewInject(R.id.findpwd_btn_getauthcode)
	private Button btn_getauthcode;// 获取手机验证码

	@Override
	protected int getLayoutId() {
		return R.layout.verify_activity_findpwd;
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

	/**
	 * 点击事件
	 */
	@Override
	public void click(View v) {
		// Ids other than the two buttons are ignored.
		switch (v.getId()) {
		case R.id.findpwd_btn_getauthcode:// 获取手机验证码
			getAuthCode();
			break;
		case R.id.findpwd_btn_find:// 找回密码
			findPwd();
			break;
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getAuthCode() {
		String phone = edit_phone.getText().toString();
		// Only the length is checked, so any text of 11 or more characters passes.
		if (phone.length() < 11) {
			ToastUtils.showToast(getApplicationContext(), "请输入11位手机号");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		String url = "https://api.jobs-demo.example/getphonecode.do";
		LogUtils.e("url-->"+url);
		// The button stays disabled even if the request fails; only the countdown reaching zero
		// enables it again.
		btn_getauthcode.setFocusable(false);
		btn_getauthcode.setClickable(false);
		btn_getauthcode.setBackgroundResource(R.drawable.btn_getphonecode_nofocusable);
		// The message is handled later on this thread, after time has been set to 180 below, so
		// the first tick decrements to 179 and shows "179s".
		handler.sendEmptyMessage(0);
		time=180;
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.e("failed-->" + arg1);
				ToastUtils.showToast(getApplicationContext(), "获取验证码失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.e("success-->" + arg0.result);
				MessageBean msg = gson.fromJson(arg0.result, MessageBean.class);
				// An error code of 0 means the SMS was sent; any other code shows the server's own
				// errormsg.
				if (msg.getErrorCode() == 0) {
					ToastUtils.showToast(getApplicationContext(), "获取验证码成功,请等待..");
				} else {
					ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());
				}
			}
		});
	}

	/**
	 * 找回密码
	 */
	private void findPwd() {
		String phone = edit_phone.getText().toString();
		String phoneCode = edit_phonecode.getText().toString();
		String pwd = edit_pwd.getText().toString();
		String pwd_affirm = edit_affirm.getText().toString();

		if (phone.length() < 11) {
			ToastUtils.showToast(getApplicationContext(), "请输入11位手机号");
			return;
		}
		if (phoneCode.isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "请输入验证码");
			return;
		}
		// Only the 6-character minimum is enforced here, although the message names a range of 6
		// to 16.
		if (pwd.length() < 6) {
			ToastUtils.showToast(getApplicationContext(), "请输入6-16位密码");
			return;
		}
		// Runs after the other checks, so a mismatch is reported only when every field is
		// otherwise valid.
		if(!pwd_affirm.equals(pwd)){
			ToastUtils.showToast(getApplicationContext(), "两次密码输入不一致");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("pwd", pwd);
		params.addBodyParameter("phoneCode", phoneCode);
		String url = "https://api.jobs-demo.example/losePwd.do";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.e("failed-->" + arg1);
				ToastUtils.showToast(getApplicationContext(), "网络请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.e("success-->" + arg0.result);
				MessageBean msg = gson.fromJson(arg0.result, MessageBean.class);
				if (msg.getErrorCode() == 0) {
					ToastUtils.showToast(getApplicationContext(), "密码修改成功..");
					// The fields are read again when the response arrives, so any edit made while
					// the request was pending is what gets stored.
					preferenceutils.setStringValue("login_username", edit_phone.getText().toString());
					preferenceutils.setStringValue("login_pwd", edit_pwd.getText().toString());
					finish();
				} else {
					ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops the pending countdown tick so the handler does not update the button after the
		// screen is destroyed.
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Seconds left before the code button is enabled again.
	 */
	private int time;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				time--;
				// Each tick reschedules itself one second later while time is above zero. From
				// 180, ticks show 179s down to 1s, and the tick that reaches 0 restores the button
				// text, focus, click and background.
				if (time > 0) {
					handler.sendEmptyMessageDelayed(0, 1000);
					btn_getauthcode.setText(time+"s");
				}else{
					btn_getauthcode.setText("获取验证码");
					btn_getauthcode.setFocusable(true);
					btn_getauthcode.setClickable(true);
					btn_getauthcode.setBackgroundResource(R.drawable.btn_getphonecode_selector);
				}
				break;
			}
		}
	};
}
