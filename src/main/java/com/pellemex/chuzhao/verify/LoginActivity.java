/*
 * Signs a user in through QQ, WeChat or a hand-off to the phone login screen, then loads the
 * server's login reply into app-wide user state. Both third-party paths first look in preferences
 * for a cached openid and access token with an expiry in epoch seconds. If the token is still
 * valid they go straight to the server login call. Otherwise they run the SDK authorization,
 * report the grant to the server, cache the new tokens and then log in. QQ and WeChat login
 * replies both end in handlerloginMsg, which stores the user or company, records the provider,
 * posts "login_success" and queues the chat login through mHandler.
 */
package com.pellemex.chuzhao.verify;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.main.activity.MainActivity;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.UserBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    /**
     * Created lazily in authWithWeChat and reused on later attempts from the same activity
     * instance.
     */
    private IWXAPI mWeixinAPI;
    /**
     * Set only after a WeChat auth request has actually been sent; onResume clears it before
     * acting, so each request triggers at most one retry of authWithWeChat.
     */
    private boolean isWechatAuth = false;
    private Tencent mTencent;

    /**
     * Made visible only when the activity is started with type 1; clicking it opens MainActivity
     * without logging in.
     */
    @ViewInject(value = R.id.login_text_stroll)
    private TextView text_stroll;

    /**
     * Value of the "type" intent extra, 0 when absent; with 1, a successful login also starts
     * MainActivity and the value is forwarded to PhoneLoginActivity.
     */
    private int type;




    /**
     * Message 1 is sent by handlerloginMsg after a successful login; it is queued, so the chat
     * login runs only after that method has already called finish().
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 调用sdk登陆方法登陆聊天服务器
                    HuanxinLogin huanxin = new HuanxinLogin(LoginActivity.this,null,httpUtils,preferenceutils.getIntValue("versionType",1),null);
                    huanxin.login();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.verify_activity_login;
    }

    @Override
    protected void initValues() {
        // Built on the application context so the Tencent instance does not hold this activity.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this.getApplicationContext());
        type = getIntent().getIntExtra("type",0);
        if(type == 1) {
            text_stroll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isWechatAuth){
            isWechatAuth = false;
            // Only retries when a WeChat request was sent and both an openid and an access token
            // are now found in preferences; authWithWeChat then takes its cached-token branch if
            // the stored expiry is still ahead.
            if(!preferenceutils.getStringValue("wechat_openid").isEmpty() &&
                !preferenceutils.getStringValue("wechat_access_token").isEmpty()){
                authWithWeChat();
            }
        }
    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.login_img_qqlogin:
                authWithQQ();
                break;
            case R.id.login_img_phonelogin:
                // Phone login replaces this screen; type 1 is passed on so that screen also opens
                // MainActivity after logging in.
                Intent intent = new Intent(getApplicationContext(),PhoneLoginActivity.class);
                if(type == 1){
                    intent.putExtra("type",1);
                }
                startActivity(intent);
                finish();
                break;
            case R.id.login_img_wechatlogin:
                authWithWeChat();
                break;
            case R.id.login_text_stroll:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Expiry is stored as seconds since the epoch, e.g. authorizing at 1,000,000 s with expires_in
     * 7,776,000 stores 8,776,000. Any call before that second reuses the cached openid and token
     * without showing the QQ UI.
     */
    private void authWithQQ() {
        long lastefficacytime = preferenceutils.getLongValue("qq_access_token_lastefficacytime",0);
        if(lastefficacytime > System.currentTimeMillis()/1000){
            String openid = preferenceutils.getStringValue("qq_openid");
            String access_token = preferenceutils.getStringValue("qq_access_token");
            if(!openid.isEmpty() && !access_token.isEmpty()){
                doLoginQQ(openid,access_token);
                return;
            }
        }

        LogUtils.e("authWithQQ-->");
        // Scope "all" is passed through to the SDK. onComplete receives JSON carrying openid,
        // access_token and expires_in, and the raw reply is forwarded whole to the server grant
        // call.
        mTencent.login(LoginActivity.this, "all", new IUiListener() {
            @Override
            public void onComplete(Object arg0) {
                if(arg0 == null){
                    ToastUtils.showToast(getApplicationContext(),"qq授权失败");
                }else {
                    try {
                        JSONObject json = new JSONObject(arg0.toString());
                        final String openid = json.getString("openid");
                        final String access_token = json.getString("access_token");
                        // getString throws JSONException when any of the three keys is missing,
                        // which skips the server call entirely.
                        final String expires_in = json.getString("expires_in");
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("jsonObejct",arg0.toString());
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/QQGrant.do", params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                LogUtils.e("auth--qq--fail--->"+s);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                MessageBean msg = gson.fromJson(responseInfo.result,MessageBean.class);
                                // Tokens are cached only when the grant reply has errorCode 0.
                                // doLoginQQ is started first, but it receives the captured openid
                                // and token directly, so it does not depend on the cache writes
                                // that follow.
                                if(msg.getErrorCode() == 0){
                                    doLoginQQ(openid,access_token);
                                    ToastUtils.showToast(getApplicationContext(),"授权成功");
                                    preferenceutils.setStringValue("qq_openid",openid);
                                    preferenceutils.setStringValue("qq_access_token",access_token);
                                    preferenceutils.setLongValue("qq_access_token_lastefficacytime",
                                        System.currentTimeMillis()/1000+Long.parseLong(expires_in));
                                }else {
                                    ToastUtils.showToast(getApplicationContext(),msg.getErrormsg());
                                }
                                LogUtils.e("auth--qq--success--->" + responseInfo.result);
                            }
                        });
                    } catch (JSONException e) {
                        // No toast or dialog is involved here, so a malformed QQ reply only
                        // produces a stack trace.
                        e.printStackTrace();
                    }
                }
            }

            // QQ errors and cancellations are ignored; the screen simply stays as it is.
            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Shows the loading dialog, which is closed in onFailure here or in handlerloginMsg on
     * success. Passing 1 there records QQ as the login provider.
     */
    private void doLoginQQ(String openid, String access_token) {
        LogUtils.e("doLoginQQ-->");
        RequestParams params = new RequestParams();
        params.addBodyParameter("openid",openid);
        params.addBodyParameter("accessToken",access_token);
        // loginType sent to the server is the versionType preference, default 1, not the provider.
        params.addBodyParameter("loginType",preferenceutils.getIntValue("versionType",1)+"");
        showLoadingDialog();

        LogUtils.e("qq_login-->openid"+openid);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/QQLogin.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.e("failed-->"+s);
                dismissLoadingDialog();
                ToastUtils.showToast(getApplicationContext(),"qq登录失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                handlerloginMsg(responseInfo.result,1);
            }
        });
    }

    /**
     * Tries three tiers in order: a still-valid access token logs in directly, otherwise a
     * still-valid refresh token renews it, otherwise a fresh SDK authorization is requested. If
     * the access token's time is valid but the stored strings are empty, the refresh tier is
     * skipped and the SDK path runs.
     */
    private void authWithWeChat() {

        long lastefficacytime = preferenceutils.getLongValue("wechat_access_token_lastefficacytime",0);
        if(lastefficacytime > System.currentTimeMillis()/1000){
            String openid = preferenceutils.getStringValue("wechat_openid");
            String access_token = preferenceutils.getStringValue("wechat_access_token");
            if(!openid.isEmpty() && !access_token.isEmpty()){
                doLoginWechat(openid,access_token);
                return;
            }
        }else {
            long time_refresh_token = preferenceutils.getLongValue("wechat_refresh_token_lastefficacytime",0);
            if(time_refresh_token > System.currentTimeMillis()/1000){
                String refresh_token = preferenceutils.getStringValue("wechat_refresh_token");
                if(!refresh_token.isEmpty()){
                    doRefersh(refresh_token);
                    return;
                }
            }
        }

        LogUtils.e("authWithWeChat");

        if(mWeixinAPI == null)
            mWeixinAPI = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);

        // When WeChat is missing, only a toast is shown and isWechatAuth stays false, so onResume
        // will not retry.
        if(!mWeixinAPI.isWXAppInstalled()) {
            ToastUtils.showToast(getApplicationContext(),"请安装微信客户端或选择其他方式登录");
        }else {
            // 将该app注册到微信
            mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");

            // Sends an OAuth request with scope snsapi_userinfo; the state string goes to WeChat
            // unchanged.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mWeixinAPI.sendReq(req);
            isWechatAuth = true;
        }
    }

    /**
     * Renews the token at WeChat's OAuth refresh endpoint, caches the reply, forwards the raw
     * reply to the server grant call and then logs in. The loading dialog stays up across all
     * three requests until a failure branch or handlerloginMsg closes it.
     */
    private void doRefersh(String refresh_token) {
        LogUtils.e("doRefersh");
        RequestParams params = new RequestParams();
        params.addBodyParameter("appid","YOUR_WECHAT_APP_ID");
        params.addBodyParameter("grant_type","refresh_token");
        params.addBodyParameter("refresh_token",refresh_token);
        showLoadingDialog();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.weixin.qq.com/sns/oauth2/refresh_token", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.e(s);
                dismissLoadingDialog();
                ToastUtils.showToast(getApplicationContext(),"微信授权信息刷新失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    final String openid = json.getString("openid");
                    final String access_token = json.getString("access_token");
                    final String expires_in = json.getString("expires_in");
                    final String refresh_token = json.getString("refresh_token");

                    preferenceutils.setStringValue("wechat_openid",openid);
                    preferenceutils.setStringValue("wechat_access_token",access_token);
                    preferenceutils.setStringValue("wechat_refresh_token",refresh_token);
                    // Access-token expiry is now plus expires_in seconds, e.g. 1,000,000 + 7,200 =
                    // 1,007,200.
                    preferenceutils.setLongValue("wechat_access_token_lastefficacytime",
                        System.currentTimeMillis()/1000+Long.parseLong(expires_in));
                    // Refresh-token expiry is fixed at 30 days from now: 30*24*3600 = 2,592,000
                    // seconds.
                    preferenceutils.setLongValue("wechat_refresh_token_lastefficacytime",
                            System.currentTimeMillis()/1000+30*24*3600);
                    RequestParams paras = new RequestParams();
                    paras.addBodyParameter("jsonObejct", responseInfo.result);
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/wechatGrant.do", paras, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogUtils.e("auth_fail-->"+s);
                            dismissLoadingDialog();
                            ToastUtils.showToast(getApplicationContext(),"微信授权失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The grant reply body is not inspected; any HTTP success proceeds to
                            // login.
                            doLoginWechat(openid,access_token);
                        }
                    });
                } catch (JSONException e) {
                    // A reply without openid, access_token, expires_in or refresh_token, such as
                    // an error object, lands here. The dialog is closed and nothing is cached.
                    dismissLoadingDialog();
                    ToastUtils.showToast(getApplicationContext(),"接送数据解析异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request shape as doLoginQQ; passing 2 to handlerloginMsg records WeChat as the login
     * provider.
     */
    private void doLoginWechat(String openid, String access_token) {
        LogUtils.e("doLoginWechat");

        RequestParams params = new RequestParams();
        params.addBodyParameter("openid",openid);
        params.addBodyParameter("accessToken",access_token);
        final int versionType = preferenceutils.getIntValue("versionType",1);
        params.addBodyParameter("loginType",versionType+"");
        showLoadingDialog();
        LogUtils.e("login_wechat__openid--->"+openid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/wechatLogin.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.e("loginwithwechat  failed--->" + s);
                dismissLoadingDialog();
                ToastUtils.showToast(getApplicationContext(),"微信登录失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                handlerloginMsg(responseInfo.result,2);
            }
        });
    }

    /**
     * Shared success handler for the QQ and WeChat login replies. The dialog is dismissed first,
     * so every exit leaves it closed. A null MessageBean means the reply could not be parsed at
     * all.
     */
    private void handlerloginMsg(String result,int loginType) {
        LogUtils.e("success--->" + result);
        dismissLoadingDialog();
        MessageBean msg = MessageBean.fromJson(gson,result);
        if(msg == null){
            ToastUtils.showToast(getApplicationContext(),"json数据处理异常");
            return;
        }
        if(msg.getErrorCode() == 0){
            try {
                JSONObject json = new JSONObject(result);
                JSONObject data = json.getJSONObject("data");
                // The "user" object is parsed as a UserBean when versionType is 1 (the default)
                // and as a CompanyBean otherwise. The matching GlobalApplication setter is filled.
                if(preferenceutils.getIntValue("versionType",1)==1) {
                    UserBean user = gson.fromJson(data.getString("user"),UserBean.class);
                    GlobalApplication.getInstance().setUser(user);
                }else {
                    CompanyBean company = gson.fromJson(data.getString("user"),CompanyBean.class);
                    GlobalApplication.getInstance().setCompany(company);
                }
                // Records 1 for QQ or 2 for WeChat; PhoneLoginActivity writes 0 to the same key.
                preferenceutils.setIntValue("logintype",loginType);

                // Order matters: MainActivity is opened first, then the chat login is queued and
                // the event is posted, and finish() comes last.
                if(type == 1){
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
                mHandler.sendEmptyMessage(1);
                EventBus.getDefault().post(true,"login_success");
                finish();
            } catch (JsonSyntaxException e){
                ToastUtils.showToast(getApplicationContext(),"json数据处理异常");
                e.printStackTrace();
            } catch (JSONException e) {
                ToastUtils.showToast(getApplicationContext(),"json数据处理异常");
                e.printStackTrace();
            }
        }else {
            ToastUtils.showToast(getApplicationContext(),msg.getErrormsg());
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                default:
                    break;
            }
        }
    };



}
