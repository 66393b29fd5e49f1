/*
 * Edits the resume price. The saved value is shown divided by 100, and the typed whole number is
 * multiplied by 100 before it is posted with the token. On a "0" errorCode the typed value is
 * returned to the caller as "price" and the screen closes; on any other code the server's message
 * is shown and the screen stays open.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.OperationInfo;

/**
 * The resume's price (翻牌价格), what a company pays to see the contacts: typed in yuan, saved in
 * fen, returned as "price" in yuan.
 */
public class ResumePriceActivity extends BaseActivity {

	@ViewInject(R.id.resumeprice_edit_price)
	private EditText edit_price;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_resumeprice;
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		// Converts the stored fen amount to yuan for the edit box by dividing by 100.
		edit_price.setText(GlobalApplication.getInstance().getUserBean().getPrice() / 100 + "");
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.resumeprice_btn_save:
			final String price = edit_price.getText().toString();
			if (price.isEmpty()) {
				ToastUtils.showToast(getApplicationContext(), "请输入翻牌价格");
				break;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
			// The typed yuan are sent as fen: "15" is posted as "1500".
			params.addBodyParameter("price", Integer.parseInt(price) * 100 + "");
			showLoadingDialog();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobsite.example/updateUserInfoNoPhoto.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLoadingDialog();
					ToastUtils.showToast(getApplicationContext(), "保存失败，请检查网络");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoadingDialog();
					OperationInfo info = gson.fromJson(responseInfo.result, OperationInfo.class);
					// errorCode is compared as the string "0" here. Any other value keeps the
					// screen open and shows errormsg.
					if ("0".equals(info.getErrorCode())) {
						// The typed text is parsed and turned back into a string, so an entry of
						// "015" comes back as "15".
						setResult(RESULT_OK, new Intent().putExtra("price", Integer.parseInt(price) + ""));
						finish();
					} else {
						ToastUtils.showToast(getApplicationContext(), info.getErrormsg());
					}
				}
			});
			break;
		}
	}
}
