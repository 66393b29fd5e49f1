/*
 * Lets a user sign up with a phone number. One button posts the number to request an SMS code and
 * starts a countdown on that button. Another button validates the form and posts the phone,
 * password and code to a sign-up endpoint. Both requests use the httpUtils member, and their
 * callbacks parse the reply into MessageBean with gson, where errorCode 0 means success. The
 * countdown state lives in the time field, which getAuthCode, the handler and onDestroy share.
 * registerHuanXin separately creates a chat-server account on a worker thread and reports the
 * result with toasts.
 */
package com.pellemex.chuzhao.verify;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.utils.ToastUtils;

/**
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.register_edit_phone)
	private EditText edit_phone;

	@ViewInject(R.id.register_btn_getauthcode)
	private Button btn_getauthcode;

	@ViewInject(R.id.register_edit_phonecode)
	private EditText edit_phonecode;

	@ViewInject(R.id.register_edit_pwd)
	private EditText edit_pwd;

	@ViewInject(R.id.register_edit_affirm)
	private EditText edit_affirm;

	@ViewInject(R.id.tv_user_protcol)
	private TextView tvUserProtcol;

	@ViewInject(R.id.iv_protcol_select)
	private ImageView ivProtcolSelect;

	/*
	 * 用户协议是否被选中标志位
	 */
	private boolean flag = true;

	@Override
	protected int getLayoutId() {
		return R.layout.verify_activity_register;
	}

	@Override
	protected void initValues() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		// Tapping the agreement text opens the screen that shows the agreement.
		tvUserProtcol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						UserProtcolActivity.class);
				startActivity(intent);
			}
		});

		// flag starts true, so the agreement begins selected. Each tap flips it and swaps the
		// check drawable to match, and doRegister refuses to send while it is false.
		ivProtcolSelect.setOnClickListener(new View.OnClickListener() {
			// View.setBackground needs a newer API level than some targets, and this annotation
			// silences lint's warning about that call.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				flag = !flag;
				if (flag) {
					ivProtcolSelect.setBackground(getResources().getDrawable(
							R.drawable.icon_check_select));
				} else {
					ivProtcolSelect.setBackground(getResources().getDrawable(
							R.drawable.icon_check_normal));
				}

			}
		});

	}

	/**
	 * Routes clicks by view id to the code request or to registration; any other id is ignored.
	 */
	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.register_btn_getauthcode:
			getAuthCode();
			break;
		case R.id.register_btn_register:
			doRegister();
			break;
		}

	}

	/**
	 * 获取手机验证码
	 */
	private void getAuthCode() {
		final String phone = edit_phone.getText().toString();
		// Only the length is checked: a 10-character entry is rejected, while any entry of 11 or
		// more characters passes.
		if (phone.length() < 11) {
			ToastUtils.showToast(getApplicationContext(), "请输入11位手机号");
			return;
		}
		// 设置请求的参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// 发送请求
		String url = "https://api.example/getphonecode.do";
		LogUtils.e("url-->" + url);
		// The button is disabled and restyled before the request is sent. Only the countdown
		// re-enables it, so a failed request still leaves it locked until the count ends.
		btn_getauthcode.setFocusable(false);
		btn_getauthcode.setClickable(false);
		btn_getauthcode
				.setBackgroundResource(R.drawable.btn_getphonecode_nofocusable);
		// The message is only queued, so when this runs on the handler's thread the first tick
		// sees the 180 set below. That tick decrements it to 179 and shows "179s".
		handler.sendEmptyMessage(0);
		time = 180;
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
						LogUtils.e("failed-->" + errorMsg);
						ToastUtils.showToast(getApplicationContext(), "获取验证码失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("success-->" + responseInfo.result);
						MessageBean msg = gson.fromJson(responseInfo.result,
								MessageBean.class);
						// errorCode 0 is success; any other code shows the server's errormsg text
						// instead.
						if (msg.getErrorCode() == 0) {// 成功
							ToastUtils.showToast(getApplicationContext(),
									"获取验证码成功,请等待..");
						} else {
							ToastUtils.showToast(getApplicationContext(),
									msg.getErrormsg());
						}
					}
				});
	}

	/**
	 * 注册
	 */
	private void doRegister() {
		final String phone = edit_phone.getText().toString();
		final String phoneCode = edit_phonecode.getText().toString();
		final String pwd = edit_pwd.getText().toString();
		String pwd_affirm = edit_affirm.getText().toString();

		// Checks run in order and the first failure shows its toast and returns, so nothing is
		// sent until every check passes.
		if (!flag) {
			ToastUtils.showToast(getApplicationContext(), "请先同意用户注册协议");
			return;
		}

		if (phone.length() < 11) {
			ToastUtils.showToast(getApplicationContext(), "请输入11位手机号");
			return;
		}
		if (phoneCode.isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "请输入验证码");
			return;
		}
		// Only the lower bound is checked here: a 5-character password is rejected and a
		// 6-character one passes.
		if (pwd.length() < 6) {
			ToastUtils.showToast(getApplicationContext(), "请输入6-16位密码");
			return;
		}
		// The confirmation is compared only after the length check, so the mismatch message
		// appears only once the password has at least 6 characters.
		if (!pwd_affirm.equals(pwd)) {
			ToastUtils.showToast(getApplicationContext(), "两次密码输入不一致");
			return;
		}
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("pwd", pwd);
		params.addBodyParameter("phoneCode", phoneCode);

		// Both callbacks dismiss this dialog first, so it closes whether the request succeeds or
		// fails.
		showLoadingDialog();
		String url = "https://api.example/signup.do";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
						dismissLoadingDialog();
						LogUtils.e("failed-->" + errorMsg);
						ToastUtils.showToast(getApplicationContext(), "注册失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						LogUtils.e("success-->" + responseInfo.result);
						MessageBean msg = gson.fromJson(responseInfo.result,
								MessageBean.class);
						if (msg.getErrorCode() == 0) {// 成功
							ToastUtils.showToast(getApplicationContext(),
									"注册成功..");
							// Saves the current text of the phone and password fields under the
							// login keys, then finish closes the screen.
							preferenceutils.setStringValue("login_username",
									edit_phone.getText().toString());
							preferenceutils.setStringValue("login_pwd",
									edit_pwd.getText().toString());
							// 注册成功直接关闭该注册页面
							finish();
						} else {
							ToastUtils.showToast(getApplicationContext(),
									msg.getErrormsg());
						}
					}
				});
	}

	/**
	 * 在环信平台上注册
	 * 
	 */
	private void registerHuanXin(final String userPhone, final String pwd) {
		// If either value is empty, nothing happens and no message is shown.
		if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(pwd)) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(
					R.string.Is_the_registered));
			pd.show();

			// createAccountOnServer blocks until the server answers, so it runs on a new thread.
			// Dialog and toast work is posted back with runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					try {
						// 注册失败会抛出EaseMobException
						EMChatManager.getInstance().createAccountOnServer(
								userPhone, pwd);
						runOnUiThread(new Runnable() {
							public void run() {
								// The dismiss is skipped once the activity is finishing.
								if (!RegisterActivity.this.isFinishing())
									pd.dismiss();
								// 保存用户名
								GlobalApplication.getInstance().setUserName(
										userPhone);
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (!RegisterActivity.this.isFinishing())
									pd.dismiss();
								// Four specific error codes each pick their own string resource.
								// Any other code shows the generic failure text followed by the
								// exception message.
								int errorCode=e.getErrorCode();
								if(errorCode==-1001){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
								}else if(errorCode==-1015){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT).show();
								}else if(errorCode==-1021){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
								}else if(errorCode==-1025){
								    Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name),Toast.LENGTH_SHORT).show();
							    }else{
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Seconds left on the code countdown. getAuthCode and onDestroy write it, and the handler
	 * reads and decrements it.
	 */
	private int time;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting this to 0 means the next pending tick decrements it to -1, fails the time > 0
		// test and stops re-posting, which ends the chain.
		time = 0;
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity, so
	 * each tick runs there and can update the button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				time--;
				// Example: at 2 the tick makes it 1, shows "1s" and re-posts. The next tick makes
				// it 0, restores the label, focus, clickability and selector background, and
				// stops.
				if (time > 0) {
					handler.sendEmptyMessageDelayed(0, 1000);
					btn_getauthcode.setText(time+"s");
				} else {
					btn_getauthcode.setText("获取验证码");
					btn_getauthcode.setFocusable(true);
					btn_getauthcode.setClickable(true);
					btn_getauthcode
							.setBackgroundResource(R.drawable.btn_getphonecode_selector);
				}		
				break;
			}
		}
	};

}
