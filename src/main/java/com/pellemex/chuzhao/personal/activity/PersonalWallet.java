/*
 * Shows the account balance and opens the charge or cash-out screens. The "versionType" preference
 * picks the mode: 1, the default, queries the user balance endpoint and hides the charge button,
 * while any other value queries the company endpoint. The balance is reloaded with the session
 * token on every onResume.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalWallet extends BaseActivity {
	@ViewInject(R.id.wallet_text_balance) private TextView text_balance;
	/**
	 * Read once in initValues to set up the buttons; getContent reads the preference again on each
	 * call.
	 */
	private int versionType;
	@ViewInject(R.id.charge) private Button bt_charge;
	@ViewInject(R.id.cashout) private Button bt_cashout;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_wallet;
	}

	@Override
	protected void initValues() {
		versionType = preferenceutils.getIntValue("versionType", 1);

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		if(versionType==1){
			// INVISIBLE keeps the charge button's space in the layout, so the cash-out button does
			// not shift.
			bt_charge.setVisibility(View.INVISIBLE);
			bt_cashout.setBackgroundResource(R.drawable.common_btn_redbg_selector);
			bt_cashout.setTextColor(getResources().getColor(R.color.white));
		}

	}
	@Override
	protected void onResume()
	{
		super.onResume();
		getContent();
		
	}
	@Override
	public void click(View v) {
		switch(v.getId()){
		case R.id.charge:
			// Coming back from these screens runs onResume, which refreshes the balance.
			AnimationUtil.startActivity(this, new Intent(this, ChargeMoney.class));
			break;
		case R.id.cashout:
			AnimationUtil.startActivity(this, new Intent(this, CashOutTo.class));
			break;
			}

	}
	private void getContent(){
		String url_balance="";
		// Same preference key and default as versionType, read fresh on each load.
		if(preferenceutils.getIntValue("versionType", 1)==1){
			//用户
			url_balance="https://app.jobsite.example/queryUserBalance.do";
			
		}else{
			//企业
			url_balance="https://app.jobsite.example/queryCompBalance.do";
		}
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", 
				GlobalApplication.getInstance().getToken());
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, url_balance, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "获取用户余额失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("success-->"+responseInfo.result);
				dismissLoadingDialog();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					// Any errorCode other than 0 shows the server's errormsg instead of a balance.
					if(object.getInt("errorCode")==0){
						// The value is divided by 100, e.g. 12345 shows as 123.45元; the conversion
						// to float can show extra digits for some amounts.
						float balance=(float) (object.getJSONObject("data").getDouble("balance")/100);
						text_balance.setText("当前余额\n"+balance+"元");
					}else{
						ToastUtils.showToast(getApplicationContext(), object.getString("errormsg"));
					}
				} catch (JSONException e) {
					ToastUtils.showToast(getApplicationContext(), "json数据处理异常");
					e.printStackTrace();
				}
				
			}
		});
		
	}

}
