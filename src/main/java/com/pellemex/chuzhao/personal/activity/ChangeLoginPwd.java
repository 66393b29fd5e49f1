/*
 * Changes the login password. The user types the old password, a new one and a confirmation, and
 * each must be at least 6 characters. Focus listeners check the earlier fields when the user moves
 * into a later one, click repeats all checks on submit, and doChangePwd posts the old and new
 * passwords with the token. On success the new password is also stored in preferences under
 * "login_pwd" and the screen closes.
 */
package com.pellemex.chuzhao.personal.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class ChangeLoginPwd extends BaseActivity {
	@ViewInject(R.id.changeloginpwd_edit_oldpwd)
	private EditText edit_oldpwd;
	@ViewInject(R.id.changeloginpwd_edit_newpwd)
	private EditText edit_newpwd;
	@ViewInject(R.id.changeloginpwd_edit_affirm)
	private EditText edit_affirm;
	@ViewInject(R.id.changelogin_newpwd)
	private LinearLayout ll_new;
	@ViewInject(R.id.changelogin_oldpwd)
	private LinearLayout ll_old;
	@ViewInject(R.id.changelogin_comfirmpwd)
	private LinearLayout ll_comfirm;
	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_changeloginpwd;
	}

	@Override
	protected void initValues() {
		
	
	}

	@Override
	protected void initListener() {
		edit_newpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Entering the new-password field while the old password is under 6 characters
				// shows a toast and drops the focus again.
				if(hasFocus){
					
					String old_pwd=edit_oldpwd.getText().toString();
					
					if(old_pwd.length()<6){
						ToastUtils.showToast(ChangeLoginPwd.this, "原始密码格式不正确");
						edit_newpwd.clearFocus();
						ll_new.setFocusable(false);
					}
				}
			}
		});
		
		
		edit_affirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The confirmation field needs both earlier fields to have at least 6 characters,
				// and the old one is checked first.
				if(hasFocus){
					String old_pwd=edit_oldpwd.getText().toString();
					String new_pwd=edit_newpwd.getText().toString();
					
					if(old_pwd.length()<6){
						ToastUtils.showToast(ChangeLoginPwd.this, "原始密码格式不正确");
						edit_affirm.clearFocus();
						ll_comfirm.setFocusable(false);
					}else if(new_pwd.length()<6){
						ToastUtils.showToast(ChangeLoginPwd.this, "新密码格式不正确");
						edit_affirm.clearFocus();
						ll_comfirm.setFocusable(false);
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
		case R.id.changepwd_btn_submit:		
			String old_pwd=edit_oldpwd.getText().toString();
			String new_pwd=edit_newpwd.getText().toString();
			String comfirm_pwd=edit_affirm.getText().toString();
				
				
				// Length checks run top to bottom and only the first failure is reported. For
				// example, an old password "abc" is reported even if the other fields are also
				// short.
				if(old_pwd.length()<6){
					ToastUtils.showToast(this, "原始密码格式不正确");
				}else if(new_pwd.length()<6){
					ToastUtils.showToast(this, "新密码格式不正确");
				}else if(comfirm_pwd.length()<6){
					ToastUtils.showToast(this, "再次输入的密码格式不正确");
				}else{
					// On a mismatch only the confirmation is cleared, so the user retypes it
					// against the new password that was kept.
					if(!comfirm_pwd.equals(new_pwd)){
						ToastUtils.showToast(this, "两次密码输入不一致");
						edit_affirm.setText("");
					}else{
						doChangePwd();
					}
				}
			
			
			break;

		default:
			break;
		}
	}


	private void doChangePwd(){
		// Values are read again from the fields, which match what click has just validated.
		String pwd_old=edit_oldpwd.getText().toString();
		String pwd_new=edit_newpwd.getText().toString();
		
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
		params.addBodyParameter("oldPwd",pwd_old);
		params.addBodyParameter("pwd", pwd_new);
		
		showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.jobboard.example/updatePwd.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				LogUtils.e("fail-->"+errorMsg);
				dismissLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				dismissLoadingDialog();
				LogUtils.e("success-->"+info.result);
				MessageBean msg=gson.fromJson(info.result, MessageBean.class);
				// Error code 0 means the change was accepted. Any other code shows the server's
				// message and keeps the screen open.
				if(msg.getErrorCode()==0){
					ToastUtils.showToast(getApplicationContext(), "密码修改成功");
					// The saved value is read from the field when the response arrives.
					preferenceutils.setStringValue("login_pwd", edit_newpwd.getText().toString());
					finish();
				}else{
					ToastUtils.showToast(getApplicationContext(),msg.getErrormsg());
				}
				
			}
			
		});
		
		
	}

}
