/*
 * Lets the user withdraw wallet money to an Alipay account or to the bound WeChat account, for
 * either a personal or a company login chosen by the "versionType" preference. Tapping a method
 * sets classfy, and ScrollTask slides the bottom section to show or hide the account field.
 * Submitting runs doChecked, which asks for the pay password in a PasswordDialog; the
 * method-specific parameters then go to doCashOut, which adds the token and the amount in cents
 * and posts them. When no WeChat openid is known, a WeChat auth request is sent, and the next
 * onResume reloads the profile through getContent and mHandler to pick up the new openid.
 */
package com.pellemex.chuzhao.personal.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.personal.view.PasswordDialog;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOutTo extends BaseActivity {
	@ViewInject(R.id.cashout_edit_money)
	private EditText edit_money;
	@ViewInject(R.id.cashout_edit_name)
	private EditText edit_name;
	@ViewInject(R.id.cashout_edit_account)
	private EditText edit_account;
	@ViewInject(R.id.cashout_text_wechat)
	private TextView text_wechat;
	@ViewInject(R.id.cashout_img_alipay_check)
	private ImageView img_alipay_check;
	@ViewInject(R.id.cashout_img_wechat_check)
	private ImageView img_wechat_check;
	@ViewInject(R.id.cashout_view_account)
	private View view_account;
	@ViewInject(R.id.cashout_view_bottom)
	private View layout_bottom;
	@ViewInject(R.id.cashout_money_alipay)
	private View view_alipay;
	@ViewInject(R.id.cashout_money_weixin)
	private View view_weixin;

	private IWXAPI mWeixinAPI;
	
	/**
	 * Layout params of the bottom section. ScrollTask shares them and rewrites their topMargin.
	 */
	private RelativeLayout.LayoutParams bottomparams;
	
	/**
	 * versionType 1 means a personal account and any other value a company. maxHeight is the slide
	 * target, read from the account view's height at click time.
	 */
	private int versionType,maxHeight;
	
	private int classfy=2;//1：alipay，2：wechat
	
	/**
	 * Set when an auth request goes to WeChat, so that the next onResume reloads the profile.
	 */
	private boolean isWechatAuth = false;


	/**
	 * Null while no WeChat account is bound. It is checked before any WeChat withdrawal.
	 */
	private String wechat_openid;

	@Override
	protected int getLayoutId() {
		return R.layout.personal_wallet_cashout;
	}

	@Override
	protected void initValues() {
		// Assumes the bottom view sits in a RelativeLayout; the cast fails otherwise.
		bottomparams=(RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
		
		versionType=preferenceutils.getIntValue("versionType", 1);
		if (versionType == 1) {
			wechat_openid = GlobalApplication.getInstance().getUserBean().getWechatOpenid();
		} else {
			wechat_openid = GlobalApplication.getInstance().getCompany().getWechatOpenid();
		}
		// classfy starts at 2, so a user without an openid is sent to WeChat auth on submit.
		if (wechat_openid == null) {
			text_wechat.setText("请先绑定微信账号");
		}
	}

	@Override
	protected void initListener() {
		edit_money.addTextChangedListener(new TextWatcher() {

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
				//最多有2位小数
				String result=s.toString();
				// Same two-decimal trim as other amount fields, but pos>=0 also trims input that
				// starts with the dot. For example, ".123" becomes ".12".
				int pos= result.indexOf(".");
				if(pos>=0){
					if(result.length()-pos-1>2){
						s.delete(pos+3, pos+4);
					}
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
		case R.id.cashout_money_alipay:
			// Only a real switch animates; tapping the method already chosen does nothing. A
			// positive step of 30 grows the bottom margin toward maxHeight, which uncovers the
			// account field.
			if(classfy!=1){
				maxHeight=view_account.getHeight();
				classfy=1;
				img_alipay_check.setImageResource(R.drawable.icon_check_select);
				img_wechat_check.setImageResource(R.drawable.icon_check_normal);
				new ScrollTask().execute(30);
			}
			break;
		case R.id.cashout_money_weixin:
			// With no bound openid, tapping WeChat starts authorization instead of selecting it.
			if (wechat_openid == null) {
				authWithWeChat();
			} else {
				if(classfy!=2&&wechat_openid!=null){
					maxHeight=view_account.getHeight();
					classfy=2;
					img_alipay_check.setImageResource(R.drawable.icon_check_normal);
					img_wechat_check.setImageResource(R.drawable.icon_check_select);
					// A negative step shrinks the margin back to 0, which hides the account field
					// again.
					new ScrollTask().execute(-30);
				}
			}
			break;
			
		case R.id.cashout_btn_submit:
			doChecked();
			break;
			

		default:
			break;
		}
	}
	

	/**
	 * Alipay needs the real name and the account. The request path depends on whether the login is
	 * personal or company.
	 */
	private void doGetMoneyFromAlipay(String pwd) {
		String url;
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", edit_name.getText().toString());
		params.addBodyParameter("alipayAccount", edit_account
				.getText().toString());
		params.addBodyParameter("payPwd", pwd);
		params.addBodyParameter("desc", "支付宝提现");
		
		// The loading dialog opened here is dismissed in doCashOut's callbacks.
		showLoadingDialog();
		//区分是个人身份还是企业身份
		if (preferenceutils.getIntValue("versionType", 1) == 1) {
			url = "https://api.jobboard.example/alipayGetMoney.do";
		} else {
			url = "https://api.jobboard.example/comAlipayGetMoney.do";
		}
		
		doCashOut(url, params);
	}
	

	/**
	 * WeChat sends the real name as re_user_name and sends no account, since the payout goes to
	 * the bound openid.
	 */
	private void doGetMoneyFromWeChat(String pwd) {
		String url;
		RequestParams params = new RequestParams();
		params.addBodyParameter("desc", "微信提现");
		params.addBodyParameter("re_user_name", edit_name.getText().toString());
		params.addBodyParameter("payPwd", pwd);
		
		showLoadingDialog();
		if (preferenceutils.getIntValue("versionType", 1) == 1) {
			url = "https://api.jobboard.example/UserWechartGetMoney.do";
		} else {
			url = "https://api.jobboard.example/compWechartGetMoney.do";
		}
		
		doCashOut(url, params);
	}

	private void doChecked() {
		// Checks run in this order: WeChat binding, login token, amount present, amount positive,
		// name, and for Alipay the account. The first failure shows a toast and stops.
		if (classfy == 2 && wechat_openid == null) {
			authWithWeChat();
		} else {
			if(GlobalApplication.getInstance().getToken()==null){
				ToastUtils.showToast(getApplicationContext(), "请重新登录");
			}else{
				String money=edit_money.getText().toString();
				String name=edit_name.getText().toString();
				String account=edit_account.getText().toString();
				
				if(money.isEmpty()||money.equals(".")){
					ToastUtils.showToast(getApplicationContext(), "请输入提现金额");
				}else{
					// The amount is scaled to cents only for the positive check. doCashOut parses
					// the field again for the value actually sent.
					Float amount=Float.parseFloat(money)*100;
					if(amount<=0){
						ToastUtils.showToast(getApplicationContext(), "提现金额必须大于0");
					}else if(name.isEmpty()){
						ToastUtils.showToast(getApplicationContext(), "请输入用户真实姓名");
					}else if(classfy==1&&account.isEmpty()){
						ToastUtils.showToast(getApplicationContext(), "请输入账号");
					}else{
						final PasswordDialog dialog=new PasswordDialog();
						dialog.showDialog(CashOutTo.this);	
						// The withdrawal request is sent only once the dialog returns the entered
						// password. The chosen method is read again at that moment.
						dialog.setDismissListener(new PasswordDialog.DismissListener() {
							
							@Override
							public void message(int i) {
							
							}
							
							@Override
							public void dismiss(String pwd) {
								if (classfy == 1) {
									doGetMoneyFromAlipay(pwd);
								} else {
									doGetMoneyFromWeChat(pwd);
								}
							}
						});
					}
					
				}
			}
			
		}
	}
	
	

	private void doCashOut(String url,RequestParams params) {
		
		params.addBodyParameter("token",
				GlobalApplication.getInstance().getToken());
		
		// Converts yuan to integer cents. For example, "12.34" becomes about 1234.0 as a float,
		// and Math.round gives 1234, which absorbs any float fraction error.
		float amount=Float.parseFloat(edit_money.getText().toString());
		amount
		=amount*100;
		
		int money=Math.round(amount);
		
		params.addBodyParameter("amount", money+"");
		
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String errorMsg) {
						LogUtils.e(errorMsg);
						dismissLoadingDialog();
						ToastUtils.showToast(getApplicationContext(),
								"请求失败，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.e("success-->" + info.result);
						dismissLoadingDialog();
						
						MessageBean msg = gson.fromJson(info.result,
								MessageBean.class);

						// Error code 0 means the request was accepted and the screen closes. Any
						// other code shows the server's message and leaves the user free to retry.
						if (msg.getErrorCode() == 0) {
							ToastUtils.showToast(getApplicationContext(),"提现成功，请等待");
							finish();
						} else {
							ToastUtils.showToast(getApplicationContext(),
									msg.getErrormsg());
						}
					}
				});
	}

	private void authWithWeChat() {
		LogUtils.e("authWithWeChat");
		// The API object is created once and reused for later auth attempts.
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(this,
					"YOUR_WECHAT_APP_ID", false);
		}
		
		// Without the WeChat app installed, no request is sent and isWechatAuth stays false.
		if (!mWeixinAPI.isWXAppInstalled()) {
			ToastUtils.showToast(getApplicationContext(), "请安装微信客户端或选择其他方式登录");
		} else {
			mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");

			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			mWeixinAPI.sendReq(req);
			
			// Set after sending, so that returning from WeChat triggers a profile reload in
			// onResume.
			isWechatAuth = true;
		}
	}	


	@Override
	protected void onResume() {
		super.onResume();

		// Cleared before fetching, so one auth attempt causes at most one reload.
		if (isWechatAuth) {
			isWechatAuth = false;
			getContent();
		}
	}
	
	/**
	 * Asks the server for the current user or company record to learn whether WeChat is now bound.
	 */
	private void getContent() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
		
		String url = "https://api.jobboard.example/";
		if (preferenceutils.getIntValue("versionType", 1) == 1) {
			url += "personalCheckToken.do";
		} else {
			url += "companyCheckToken.do";
		}
		
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errorMsg) {
						
						dismissLoadingDialog();
						
						ToastUtils.showToast(getApplicationContext(), "获取信息失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						dismissLoadingDialog();
						Message msg = Message.obtain();
						msg.obj = info.result;
						
						if (versionType == 1) {
							msg.what = 0;
						} else {
							msg.what = 1;
						}
						
						mHandler.sendMessage(msg);
					}

				});
	}
	
	/**
	 * Created with the activity on the main thread, so its messages run there. Case 0 parses
	 * data.user into a UserBean and case 1 into a CompanyBean; both store the record globally and
	 * refresh wechat_openid.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject json = new JSONObject((String) msg.obj);

					JSONObject data = json.getJSONObject("data");
					
					UserBean user_2 = gson.fromJson(data.getString("user"),
								UserBean.class);

					GlobalApplication.getInstance().setUser(user_2);

					wechat_openid = user_2.getWechatOpenid();
					
				} catch (JSONException e) {
					// A malformed reply is only logged, and wechat_openid keeps its old value.
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					JSONObject json = new JSONObject((String) msg.obj);

					JSONObject data = json.getJSONObject("data");
					
					CompanyBean company = gson.fromJson(data.getString("user"), CompanyBean.class);

					GlobalApplication.getInstance().setCompany(company);

					wechat_openid = company.getWechatOpenid();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};
	
	class ScrollTask extends AsyncTask<Integer, Integer, Integer>{
		@Override
		protected Integer doInBackground(Integer... speed) {
			// Starts from the current margin and steps by speed[0] every 50 ms until it passes 0
			// or maxHeight. For example, with maxHeight 100 and speed 30, the steps 30, 60 and 90
			// are published, then 120 clamps to 100 and the loop stops.
			int m=bottomparams.topMargin;
			while (true) {
				m+=speed[0];
				if (m > maxHeight) {
					m = maxHeight;
					break;
				}
				if (m < 0) {
					m = 0;
					break;
				}
				// publishProgress hands each step to onProgressUpdate on the UI thread, because
				// views can't be changed from doInBackground.
				publishProgress(m);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return m;
		}
		
		@Override
		protected void onProgressUpdate(Integer... m) {
			bottomparams.topMargin=m[0];
			layout_bottom.setLayoutParams(bottomparams);
		};
		
		@Override
		protected void onPostExecute(Integer m) {
			// The clamped final value is never published as progress, so it is applied here.
			bottomparams.topMargin=m;
			layout_bottom.setLayoutParams(bottomparams);
        }
	}
}
