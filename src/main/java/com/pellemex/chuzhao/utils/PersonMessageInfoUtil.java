/*
 * Posts caller-built request parameters to the user-info update endpoint and reports the result
 * with toasts. The constructor stores the context in a static field, and sendImage then creates
 * new static dialog, HttpUtils and Gson instances that the asynchronous callback reads, so the
 * constructor must run before sendImage. A response whose parsed error code equals the string "0"
 * counts as success; every other code, and any network failure, shows a failure toast, and both
 * paths dismiss the loading dialog.
 */
package com.pellemex.chuzhao.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.verify.domain.OperationInfo;

/**
 * 个人中心发送图片
 */
public class PersonMessageInfoUtil {
	public static HttpUtils httpUtils;
	public static Context context ;
	public static Gson gson;
	public static MyDialog dialog;
	

	/**
	 * The context is static, so a later instance replaces it for every callback still pending.
	 */
	public PersonMessageInfoUtil(Context context) {
		PersonMessageInfoUtil.context = context;
	}
	
	
	/**
	 * 发送图片给服务器
	 */
	public void sendImage(RequestParams params) {
		dialog = new MyDialog(context);
		httpUtils = new HttpUtils();
		gson = new Gson();
		
		String url = "https://api.jobs-demo.example/updateUserInfoNoPhoto.do";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String strMsg) {
				 LogUtils.e("Fail--->" + strMsg) ; 
				 Toast.makeText(context, "修改不成功，请检查网络", Toast.LENGTH_LONG).show() ;
				 dialog.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				 LogUtils.e("success--->" + response.result );
				 OperationInfo operationInfo = gson.fromJson(response.result, OperationInfo.class) ;
				 if(operationInfo.getErrorCode().equals("0")){
					 Toast.makeText(context, "成功", Toast.LENGTH_LONG).show() ;
				 }else{
					 Toast.makeText(context, "失败", Toast.LENGTH_LONG).show() ; 
				 }
				 dialog.dismissLoadingDialog();
			}
		});
	}

}
