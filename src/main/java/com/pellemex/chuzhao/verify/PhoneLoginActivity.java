/*
 * Signs in with a phone number and password, rejecting the attempt early when there is no network
 * or either field is too short. A successful reply stores the user or company in
 * GlobalApplication, caches the credentials for prefilling, marks the login type as 0 and posts
 * "login_success". It then finishes the screen and starts the chat login. It also links to the
 * find-password and registration screens.
 */
package com.pellemex.chuzhao.verify;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import com.pellemex.chuzhao.chat.utils.CommonUtils;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.main.activity.MainActivity;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.UserBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class PhoneLoginActivity extends BaseActivity {

    public static final String LOGIN_TYPE_COMPANY = "2";
    public static final String LOGIN_TYPE_USER = "1";

    @ViewInject(value = R.id.phonelogin_edit_phone)
    private EditText edit_phone;
    @ViewInject(value = R.id.phonelogin_edit_pwd)
    private EditText edit_pwd;

    /**
     * Value of the "type" intent extra, 0 when absent; LoginActivity passes 1, and then a
     * successful login also opens MainActivity.
     */
    private int type;

    // 生成的环信用户id
    private String personChatId;

    @Override
    protected int getLayoutId() {
        return R.layout.verify_activity_phonelogin;
    }

    @Override
    protected void initValues() {
        type = getIntent().getIntExtra("type",0);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
    /**
     * Refills both fields from the cached credentials on every resume. Text typed before leaving
     * the screen is therefore replaced with the last successful login on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        edit_phone.setText(preferenceutils.getStringValue("login_username"));
        edit_pwd.setText(preferenceutils.getStringValue("login_pwd"));
    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.login_btn_login:
                dologin();
                break;
            case R.id.phonelogin_text_findpwd:
                startActivity(new Intent(getApplicationContext(),FindPwd.class));
                break;
            case R.id.phonelogin_text_register:
                startActivity(new Intent(getApplicationContext(),RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: network, phone length, password length. Each stops at the first failure
     * with a toast.
     */
    private void dologin() {
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a minimum length is checked: a 10-character entry is rejected, while 12 characters
        // or non-digits pass.
        if (edit_phone.getText().toString().length() < 11){
            ToastUtils.showToast(getApplicationContext(),"请输入11位手机号");
            return;
        }
        if (edit_pwd.getText().toString().length() < 6){
            ToastUtils.showToast(getApplicationContext(),"密码不能少于6位");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone",edit_phone.getText().toString());
        params.addBodyParameter("pwd",edit_pwd.getText().toString());
        // loginType is the versionType preference, default 1; the same value later selects
        // UserBean or CompanyBean parsing.
        params.addBodyParameter("loginType",preferenceutils.getIntValue("versionType",1)+"");
        LogUtils.e("loginType-->"+preferenceutils.getIntValue("versionType",1));
        showLoadingDialog();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/login.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissLoadingDialog();
                ToastUtils.showToast(getApplicationContext(),"登录请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("success-->"+responseInfo.result);
                // The dialog is closed before parsing, so every outcome below leaves it dismissed.
                dismissLoadingDialog();
                MessageBean bean = MessageBean.fromJson(gson,responseInfo.result);
                if(bean == null){
                    ToastUtils.showToast(getApplicationContext(),"json数据处理异常");
                    return;
                }
                if(bean.getErrorCode() == 0){
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        JSONObject data = json.getJSONObject("data");
                        if(preferenceutils.getIntValue("versionType",1) == 1) {
                            UserBean user = gson.fromJson(data.getString("user"),UserBean.class);
                            GlobalApplication.getInstance().setUser(user);
                        }else {
                            CompanyBean company = gson.fromJson(data.getString("user"),CompanyBean.class);
                            GlobalApplication.getInstance().setCompany(company);
                        }

                        // Credentials are cached only after the reply parsed successfully, so a
                        // failed login never overwrites the prefilled values.
                        preferenceutils.setStringValue("login_username",edit_phone.getText().toString());
                        preferenceutils.setStringValue("login_pwd",edit_pwd.getText().toString());
                        // 0 marks phone login; LoginActivity uses 1 for QQ and 2 for WeChat.
                        preferenceutils.setIntValue("logintype",0);
                        // 环信id
                        personChatId = GlobalApplication.getInstance().getPersonChatId();

                        LogUtils.e("personChatId-->" + personChatId);
                        // The event is posted and the activity finished before the chat login
                        // starts.
                        EventBus.getDefault().post(true,"login_success");
                        if(type == 1){
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        }
                        finish();

                        // Passes 0 as the fourth argument, where LoginActivity passes the
                        // versionType preference.
                        HuanxinLogin huanxin = new HuanxinLogin(PhoneLoginActivity.this,null,httpUtils,0,null);
                        huanxin.login();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(getApplicationContext(),"json数据处理异常");
                    }

                }else {
                    ToastUtils.showToast(getApplicationContext(),bean.getErrormsg());
                }
            }
        });
    }

}
