/*
 * Edits a free-text description of the user's strengths, prefilled from the "backtag" extra, and
 * returns the text under "tag" when the save button is tapped. A text watcher shows how many
 * characters remain out of 200 after each change. sendMessage takes a second path: it POSTs the
 * text with the user's token and, once the server responds, returns the same result whatever
 * errorCode comes back.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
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
import com.pellemex.chuzhao.verify.domain.OperationInfo;

public class MyAdvantage extends BaseActivity {
	
	@ViewInject(R.id.personal_text_advantage) private EditText et;
	@ViewInject(R.id.personal_text_advantage_num) private TextView tv;
	@ViewInject(R.id.personal_advantage_text_btn_save) private Button bt;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.personal_basemessage_myadvantage;
	}

	@Override
	protected void initValues() {
		
	}

	@Override
	protected void initListener() {
	     et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString()==null){
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is 200 minus the current length, e.g. 150 typed characters gives
				// 50.
				tv.setText("您还可输入"+(200-s.toString().length())+"个字");
				
			}
		});
	     
	     // Returns the text directly with no network call; the caller reads it under "tag".
	     bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("tag", et.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}

	@Override
	protected void initData() {
		Intent intent=getIntent();
		if(intent!=null){
			// setText also fires afterTextChanged, so the counter is set from the prefilled text;
			// a missing extra shows as empty text.
			et.setText(intent.getStringExtra("backtag"));
		}
		
	}

	@Override
	public void click(View v) {
		
		
	}
	
	public void sendMessage(){
		showLoadingDialog();
		RequestParams params=new RequestParams();
		// The token is taken from the application-wide user bean.
		params.addBodyParameter("token", GlobalApplication.getInstance().getUserBean().getToken());
		params.addBodyParameter("advantageDesc", et.getText().toString());
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobsite.example/addAdvantage.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the activity stays open so the user can try again.
				LogUtils.e("Fail--->"+msg);
				Toast.makeText(MyAdvantage.this, "修改不成功，请检查网络", Toast.LENGTH_LONG).show();
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("success--->"+responseInfo.result);
				OperationInfo operationInfo=gson.fromJson(responseInfo.result, OperationInfo.class);
				// errorCode is compared here as the string "0", not as a number.
				if(operationInfo.getErrorCode().equals("0")){
					Toast.makeText(MyAdvantage.this, "请求成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(MyAdvantage.this, "请求失败", Toast.LENGTH_LONG).show();
				}
				// Result and finish happen on any successful HTTP response, even when the server
				// reported an error, so the caller gets the edited text either way.
				dismissLoadingDialog();
				Intent intent=new Intent();
				intent.putExtra("tag", et.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
	}

}
