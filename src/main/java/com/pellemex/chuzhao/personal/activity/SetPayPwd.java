/*
 * Checks a six-digit payment password typed twice and builds the request with the login token and
 * payPwd. Subclasses choose the endpoint by overriding submit, and all of them share send for the
 * loading dialog and result handling. On success the current profile (the user when versionType is
 * 1, otherwise the company) is marked as having a pay password, a profile refresh is requested and
 * the screen closes.
 */
package com.pellemex.chuzhao.personal.activity;

import android.view.View;
import android.widget.EditText;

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
import com.pellemex.chuzhao.common.view.TopView;
import com.pellemex.chuzhao.utils.NetUtils;
import com.pellemex.chuzhao.utils.ToastUtils;

/**
 * 设置支付密码: six digits entered twice. ChangePayPwd adds the old one.
 */
public class SetPayPwd extends BaseActivity {
	@ViewInject(R.id.paypwd_topview)
	protected TopView topView;
	@ViewInject(R.id.paypwd_edit_old)
	protected EditText edit_old;
	@ViewInject(R.id.paypwd_edit_new)
	private EditText edit_new;
	@ViewInject(R.id.paypwd_edit_affirm)
	private EditText edit_affirm;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_paypwd;
	}

	@Override
	protected void initValues() {
		// The old-password field is hidden here. ChangePayPwd's own initValues replaces this one
		// and shows the field.
		edit_old.setVisibility(View.GONE);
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
		case R.id.paypwd_btn_submit:
			String pwd = edit_new.getText().toString();
			// The pattern must match the whole text: "123456" passes, while "12345" and "12345a"
			// are rejected.
			if (!pwd.matches("\\d{6}")) {
				ToastUtils.showToast(this, "请输入6位数字支付密码");
			} else if (!pwd.equals(edit_affirm.getText().toString())) {
				ToastUtils.showToast(this, "两次密码输入不一致");
				// On a mismatch only the confirmation field is cleared, and the new password stays
				// for another try.
				edit_affirm.setText("");
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
				params.addBodyParameter("payPwd", pwd);
				// params already hold the token and payPwd. submit picks the endpoint and may add
				// fields before sending.
				submit(params);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Overridden by ChangePayPwd to add oldPayPwd and post to the update endpoint.
	 */
	protected void submit(RequestParams params) {
		send("https://api.jobhunt.example/setPayPwd.do", params, "支付密码设置成功");
	}

	/**
	 * success is the toast text shown when the server answers errorCode 0. The loading dialog is
	 * dismissed on both outcomes.
	 */
	protected void send(String url, RequestParams params, final String success) {
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				LogUtils.e("fail-->" + errorMsg);
				dismissLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				dismissLoadingDialog();
				MessageBean msg = gson.fromJson(info.result, MessageBean.class);
				// errorCode is read here as an int, and only 0 counts as success.
				if (msg.getErrorCode() == 0) {
					ToastUtils.showToast(getApplicationContext(), success);
					// The flag is set at once for PwdManager, which resumes before the refreshed bean arrives.
					String token = GlobalApplication.getInstance().getToken();
					// versionType defaults to 1, so the job seeker's profile is updated unless the
					// recruiter version is saved.
					if (preferenceutils.getIntValue("versionType", 1) == 1) {
						GlobalApplication.getInstance().getUserBean().setContainspaypwd(1);
						NetUtils.updatePersonalMessage(token);
					} else {
						GlobalApplication.getInstance().getCompany().setContainspaypwd(1);
						NetUtils.updateCompanyMessage(token);
					}
					// The screen closes only on success, so the entries stay on screen after a
					// server error.
					finish();
				} else {
					ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());
				}
			}
		});
	}
}
