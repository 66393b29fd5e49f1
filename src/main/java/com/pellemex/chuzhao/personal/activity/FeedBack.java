/*
 * Collects a feedback text plus a phone number or email and POSTs both with the user's token,
 * while a counter shows how many of 500 characters remain. Validation runs in a fixed order:
 * contact present, contact format, token present, content present. The request shows a loading
 * dialog that both callbacks dismiss. On errorCode 0 the screen closes; otherwise the server's
 * message is shown.
 */
package com.pellemex.chuzhao.personal.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pellemex.chuzhao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends BaseActivity {

	@ViewInject(R.id.feedback)
	private Button bt;
	@ViewInject(R.id.feedback_contact)
	private EditText et_phone;
	@ViewInject(R.id.feedback_content)
	private EditText et;
	@ViewInject(R.id.feedback_num)
	private TextView tv;
	/**
	 * Limit used only to compute the counter text; nothing in this class stops typing past it.
	 */
	private int num = 500;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_setting_feedback;
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListener() {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Computed as 500 minus the current length, e.g. 120 characters gives 380; it
				// turns negative once the text is longer than 500.
				tv.setText("您还能输入" + (num - s.toString().length()) + "个字");
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedBack();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void click(View v) {

	}

	private void sendFeedBack() {
		if (et_phone.getText().toString().isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "手机号码或者邮箱不能为空");
		} else if (!(et_phone.getText().toString().matches("1\\d{10}") || et_phone
				.getText()
				.toString()
				.matches(
						"^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$"))) {
			ToastUtils.showToast(getApplicationContext(), "请输入正确的手机号码或者电子邮箱");
		} else if (GlobalApplication.getInstance().getToken() != null) {
			RequestParams params = new RequestParams();
			if (et.getText().toString().isEmpty()) {
				Toast.makeText(FeedBack.this, "内容不能为空", Toast.LENGTH_LONG)
						.show();
			} else {
				// The dialog appears only once a request is certain, so every show is paired with
				// a dismiss in onFailure or onSuccess.
				showLoadingDialog();
				params.addBodyParameter("detail", et.getText().toString());

				if (!et_phone.getText().toString().isEmpty()) {
					params.addBodyParameter("contact", et_phone.getText()
							.toString());
				}

				params.addBodyParameter("token", GlobalApplication
						.getInstance().getToken());
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://app.jobboard.example/addFeedback.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								LogUtils.e("fail---" + arg1);
								dismissLoadingDialog();
								Toast.makeText(FeedBack.this, "数据提交失败",
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								LogUtils.e("success----" + arg0.result);
								dismissLoadingDialog();
								try {
									JSONObject json = new JSONObject(arg0.result);
									// errorCode 0 means accepted and the activity closes; any
									// other code shows the server's "errormsg" text.
									if (json.getInt("errorCode") == 0) {
										Toast.makeText(FeedBack.this, "提交成功",
												Toast.LENGTH_LONG).show();
										finish();
									} else {
										Toast.makeText(FeedBack.this,
												json.getString("errormsg"),
												Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									ToastUtils.showToast(
											getApplicationContext(),
											"json数据处理异常");
									e.printStackTrace();
								}
							}
						});

			}

		}

	}
}
