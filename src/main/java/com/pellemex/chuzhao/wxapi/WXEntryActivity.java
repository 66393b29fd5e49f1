/*
 * Handles WeChat's reply to a sign-in request with two HTTP posts. onResp takes the authorization
 * code and trades it at WeChat's access_token endpoint. It stores the returned openid, tokens and
 * expiry times, then grant forwards the same reply to the backend. The activity shows no screen of
 * its own: its failure paths and both outcomes of grant call finish.
 */
package com.pellemex.chuzhao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.utils.SharedPreferencesUtils;
import com.pellemex.chuzhao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat answers the sign-in request here: the code is traded for the tokens, which are saved
 * (wechat_* preferences) and granted to the backend, then the screen that asked takes over.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * One HttpUtils serves both requests.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private SharedPreferencesUtils preferencesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesUtils = SharedPreferencesUtils.getinstance(this);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// handleIntent passes WeChat's answer to onResp through this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any error code, or an answer that is not a sign-in answer, stops here before the cast
		// below.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
			ToastUtils.showToast(getApplicationContext(), "微信授权失败");
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("appid", "YOUR_WECHAT_APP_ID");
		params.addBodyParameter("secret", "YOUR_WECHAT_APP_SECRET");
		params.addBodyParameter("code", ((SendAuth.Resp) resp).code);
		params.addBodyParameter("grant_type", "authorization_code");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.weixin.qq.com/sns/oauth2/access_token", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				LogUtils.e(msg);
				ToastUtils.showToast(getApplicationContext(), "微信授权失败");
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					preferencesUtils.setStringValue("wechat_openid", json.getString("openid"));
					preferencesUtils.setStringValue("wechat_access_token", json.getString("access_token"));
					preferencesUtils.setStringValue("wechat_refresh_token", json.getString("refresh_token"));
					// The expiry is kept in epoch seconds as now plus expires_in; for example,
					// 1,000,000 s plus 7200 gives 1,007,200.
					preferencesUtils.setLongValue("wechat_access_token_lastefficacytime", (System.currentTimeMillis() / 1000) + json.getLong("expires_in"));
					// The refresh expiry is a fixed 30 days from now (2,592,000 seconds), not a
					// value from the reply.
					preferencesUtils.setLongValue("wechat_refresh_token_lastefficacytime", (System.currentTimeMillis() / 1000) + (30 * 24 * 60 * 60));
					// The tokens are saved before the backend call, so they stay stored even when
					// grant fails.
					grant(responseInfo.result);
				} catch (JSONException e) {
					ToastUtils.showToast(getApplicationContext(), "微信授权失败");
					finish();
				}
			}
		});
	}

	/**
	 * Hands the tokens to the backend; with someone logged in this binds WeChat to the account.
	 */
	private void grant(String tokenAnswer) {
		RequestParams params = new RequestParams();
		// The whole access_token reply goes up as one text field under the parameter name
		// jsonObejct.
		params.addBodyParameter("jsonObejct", tokenAnswer);
		String token = GlobalApplication.getInstance().getToken();
		// Without a logged-in token the request carries only the reply.
		if (token != null) {
			params.addBodyParameter("token", token);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobs.example/wechatGrant.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				LogUtils.e("wechatGrant failed-->" + msg);
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MessageBean msg = new Gson().fromJson(responseInfo.result, MessageBean.class);
				// Any non-zero errorCode shows the backend's message; the screen closes in either
				// case.
				if (msg.getErrorCode() != 0) {
					ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());
				}
				finish();
			}
		});
	}
}
