/*
 * Restores a login from values saved through SharedPreferencesUtils. The stored 'logintype' picks
 * one of three routes: phone and password, QQ authorization, or WeChat tokens. Each route ends in
 * a POST to the app server. The reply's data.user is parsed as UserBean when 'versionType' is 1
 * and as CompanyBean otherwise, then stored in GlobalApplication. Results go out through
 * doNotification as a boolean on the 'login_status' EventBus tag, but several early exits only
 * show a toast or return silently. QQ and WeChat tokens are cached with absolute expiry times in
 * epoch seconds, so a token that is still valid skips authorization. One MyDialog shows a loading
 * state while requests run.
 */
package com.pellemex.chuzhao.utils;

import android.app.Activity;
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.utils.CommonUtils;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.UserBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 授权的相关工具类
 */
public class OAuthUtils {
    /**
     * Used for preferences, toasts, the dialog and the network check. authWithQQ casts it to
     * Activity, so QQ login only works when the object is built with an Activity.
     */
    private Context mContext;
    private SharedPreferencesUtils preferencesUtils;
    /**
     * Each instance creates its own client with no timeouts configured here, separate from the
     * static client in NetUtils.
     */
    private HttpUtils httpUtils;
    private Gson gson;
    // 腾讯qq api
    private Tencent mTencent;
    // dialog
    private MyDialog myDialog;
    // 微信授权信息登录的api
    private IWXAPI mWeixinAPI;

    public OAuthUtils(Context context) {
        super();
        this.mContext = context;
        preferencesUtils = SharedPreferencesUtils.getinstance(mContext);
        httpUtils = new HttpUtils();
        gson = new Gson();
        // The Tencent client is created with the application context, but its login call later
        // needs the Activity form of mContext.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                mContext.getApplicationContext());
        // A single dialog is reused by every request, so each show must be matched by a dismiss on
        // every success and failure path.
        myDialog = new MyDialog(context);
    }

    /**
     * 开始登录操作
     */
    public void doLogin() {
        // 0 selects phone login, 1 QQ and 2 WeChat. The default -1, meaning nothing is saved, and
        // any other value do nothing and post no login_status event.
        int position = preferencesUtils.getIntValue("logintype", -1);
        switch (position) {
            case 0:
                doPhoneLogin();
                break;
            case 1:
                authWithQQ();
                break;
            case 2:
                authWithWeChat();
                break;
            default:
                break;
        }
    }

    // 手机号登录
    private void doPhoneLogin() {
        String username = preferencesUtils.getStringValue("login_username");
        String pwd = preferencesUtils.getStringValue("login_pwd");
        // Both saved credentials are required. If either is empty, the method returns with no
        // request, toast or event.
        if (username.isEmpty() || pwd.isEmpty()) {
            return;
        }
        // Checked before the dialog is shown, so this early return leaves nothing to dismiss. It
        // posts no login_status event, only a toast.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            Toast.makeText(mContext, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", username);
        params.addBodyParameter("pwd", pwd);
        // versionType defaults to 1 and is sent as text, e.g. "1". The same key later decides
        // which bean the reply becomes.
        params.addBodyParameter("loginType",
                preferencesUtils.getIntValue("versionType", 1) + "");
        myDialog.showLoadingDialog();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.jobhunt.example/login.do",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        myDialog.dismissLoadingDialog();
                        ToastUtils.showToast(mContext, "登陆请求失败");
                        doNotification(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Dismissed before parsing, so both the success path and the JSON-error
                        // path close the dialog.
                        myDialog.dismissLoadingDialog();
                        LogUtils.e("success-->" + arg0.result);
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            JSONObject data = json.getJSONObject("data");
                            // versionType is read again when the reply arrives. 1 maps data.user
                            // to UserBean, and any other value maps it to CompanyBean.
                            if (preferencesUtils.getIntValue("versionType", 1) == 1) {
                                // 普通人用户登录
                                UserBean user = gson.fromJson(
                                        data.getString("user"), UserBean.class);
                                GlobalApplication.getInstance().setUser(user);
                            } else {
                                // 企业用户登录
                                CompanyBean company = gson.fromJson(
                                        data.getString("user"),
                                        CompanyBean.class);
                                GlobalApplication.getInstance().setCompany(
                                        company);
                            }
                            doNotification(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            doNotification(false);
                            ToastUtils.showToast(mContext, "json数据处理异常");
                        }
                    }
                });
    }

    // 使用QQ授权登录
    private void authWithQQ() {
        LogUtils.e("authWithQQ-->");
        // The stored expiry is in epoch seconds and defaults to 0, so with nothing saved the check
        // fails and full QQ authorization runs. Example: saved at 1000 s with expires_in 7776000
        // gives 7777000, which stays valid while the current seconds are below it.
        Long qq_access_token_lastefficacytime = preferencesUtils.getLongValue(
                "qq_access_token_lastefficacytime", 0);
        // 判断access_token是否有效
        if (qq_access_token_lastefficacytime > System.currentTimeMillis() / 1000) {
            String qq_openid = preferencesUtils.getStringValue("qq_openid");
            String qq_access_token = preferencesUtils
                    .getStringValue("qq_access_token");
            // An unexpired time with an empty openid or token still falls through to full
            // authorization.
            if (!qq_openid.isEmpty() && !qq_access_token.isEmpty()) {
                doLoginQQ(qq_openid, qq_access_token);
                return;
            }
        }
        // onError and onCancel have empty bodies, so a QQ error or cancellation shows nothing and
        // posts no login_status event.
        mTencent.login((Activity) mContext, "all", new IUiListener() {

            @Override
            public void onError(UiError arg0) {

            }

            @Override
            public void onComplete(Object arg0) {
                if (arg0 == null) {
                    ToastUtils.showToast(mContext, "qq授权失败");
                    doNotification(false);
                    return;
                }
                LogUtils.e("qq授权信息-->");
                try {
                    // The QQ result is parsed for openid, access_token and expires_in. It is also
                    // forwarded unchanged as text in the 'jsonObejct' field.
                    JSONObject json = new JSONObject(arg0.toString());
                    final String openid = json.getString("openid");
                    final String access_token = json.getString("access_token");
                    final String expires_in = json.getString("expires_in");
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("jsonObejct", arg0.toString());
                    myDialog.showLoadingDialog();
                    // The QQ login request runs and the token is cached only after the server
                    // answers this grant with errorCode 0.
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            "https://api.jobhunt.example/QQGrant.do", params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    // MessageBean carries the top-level errorCode and errormsg. On
                                    // success the dialog is left showing; doLoginQQ shows it again
                                    // and dismisses it when its own request ends.
                                    MessageBean msg = gson.fromJson(arg0.result,
                                            MessageBean.class);
                                    if (msg.getErrorCode() == 0) {
                                        doLoginQQ(openid, access_token);
                                        ToastUtils.showToast(mContext, "授权成功");
                                        preferencesUtils.setStringValue(
                                                "qq_openid", openid);
                                        preferencesUtils.setStringValue(
                                                "qq_access_token", access_token);
                                        // Expiry is stored as an absolute time: now/1000 +
                                        // expires_in. For example, 1000 + 7776000 = 7777000. This
                                        // order is fine because doLoginQQ only sends its request
                                        // and returns before the reply arrives.
                                        preferencesUtils.setLongValue(
                                                "qq_access_token_lastefficacytime",
                                                System.currentTimeMillis()
                                                        / 1000
                                                        + Long.parseLong(expires_in));
                                    } else {
                                        doNotification(false);
                                        myDialog.dismissLoadingDialog();
                                        ToastUtils.showToast(mContext,
                                                msg.getErrormsg());
                                    }
                                    LogUtils.e("auth--qq--success--->"
                                            + arg0.result);
                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1) {
                                    LogUtils.e("auth--qq--fail--->" + arg1);
                                    myDialog.dismissLoadingDialog();
                                    doNotification(false);
                                    ToastUtils.showToast(mContext, "qq授权失败");
                                }
                            });
                } catch (JSONException e1) {
                    // A QQ result missing openid, access_token or expires_in ends here with only a
                    // stack trace: the dialog has not been shown yet, and no toast or event is
                    // produced.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    // qq登陆请求
    private void doLoginQQ(String openid, String access_token) {
        // Sends the openid, the access token and versionType as loginType. The reply is handled
        // the same way as in doPhoneLogin.
        RequestParams params = new RequestParams();
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("accessToken", access_token);
        params.addBodyParameter("loginType",
                preferencesUtils.getIntValue("versionType", 1) + "");
        myDialog.showLoadingDialog();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.jobhunt.example/QQLogin.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        myDialog.dismissLoadingDialog();
                        doNotification(false);
                        ToastUtils.showToast(mContext, "qq登录请求失败");
                        LogUtils.e("failed-->" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("success-->" + arg0.result);
                        myDialog.dismissLoadingDialog();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            JSONObject data = json.getJSONObject("data");
                            if (preferencesUtils.getIntValue("versionType", 1) == 1) {
                                // 普通人用户登录
                                UserBean user = gson.fromJson(
                                        data.getString("user"), UserBean.class);
                                GlobalApplication.getInstance().setUser(user);
                            } else {
                                // 企业用户登录
                                CompanyBean company = gson.fromJson(
                                        data.getString("user"),
                                        CompanyBean.class);
                                GlobalApplication.getInstance().setCompany(
                                        company);
                            }
                            doNotification(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "json数据处理异常");
                            doNotification(false);
                        }
                    }
                });
    }

    // 使用微信授权登录
    private void authWithWeChat() {
        // Three outcomes are possible. A live access token logs in directly. An expired access
        // token with a live refresh token refreshes first. Otherwise only a toast asks for
        // re-authorization, and no login_status event is posted.
        long wechat_access_token_lastefficacytime = preferencesUtils
                .getLongValue("wechat_access_token_lastefficacytime", 0);
        if (wechat_access_token_lastefficacytime > System.currentTimeMillis() / 1000) {
            // access_token未过期
            String wechat_openid = preferencesUtils
                    .getStringValue("wechat_openid");
            String wechat_access_token = preferencesUtils
                    .getStringValue("wechat_access_token");
            // Because the refresh branch sits in the else, an unexpired time with an empty openid
            // or token skips the refresh and ends at the toast.
            if (!wechat_openid.isEmpty() && !wechat_access_token.isEmpty()) {
                doLoginWechat(wechat_openid, wechat_access_token);
                return;
            }
        } else {
            // access_token过期了，看refresh_token是否过期
            long wechat_refresh_token_lastefficacytime = preferencesUtils
                    .getLongValue("wechat_refresh_token_lastefficacytime", 0);
            if (wechat_refresh_token_lastefficacytime > System.currentTimeMillis() / 1000) {
                // refresh_token还没有过期，刷新access_token
                String wechat_refresh_token = preferencesUtils
                        .getStringValue("wechat_refresh_token");
                // An empty stored refresh token also ends at the toast, even when its expiry time
                // is still in the future.
                if (!wechat_refresh_token.isEmpty()) {
                    doRefersh(wechat_refresh_token);
                    return;
                }
            }
        }
        ToastUtils.showToast(mContext, "微信授权信息过期，请重新授权");
    }

    // 用refresh_token刷新微信access_token
    private void doRefersh(String refresh_token) {
        // Calls WeChat's OAuth refresh endpoint directly. A successful reply replaces the openid,
        // both tokens and both expiry times, then continues into doLoginWechat.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appid", "YOUR_WECHAT_APP_ID");
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("refresh_token", refresh_token);
        myDialog.showLoadingDialog();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.weixin.qq.com/sns/oauth2/refresh_token",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.e(arg1);
                        myDialog.dismissLoadingDialog();
                        doNotification(false);
                        ToastUtils.showToast(mContext, "刷新微信授权信息失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            // A reply missing any of these four keys throws JSONException. The
                            // catch then closes the dialog, posts false and shows a toast.
                            JSONObject json = new JSONObject(arg0.result);
                            String wechat_openid = json.getString("openid");
                            String wechat_access_token = json
                                    .getString("access_token");
                            String wechat_expires_in = json
                                    .getString("expires_in");
                            String wechat_refresh_token = json
                                    .getString("refresh_token");
                            // 存储openid，access_token，refresh_token，access_token过期时间，refresh_token过期时间
                            preferencesUtils.setStringValue("wechat_openid",
                                    wechat_openid);
                            preferencesUtils.setStringValue(
                                    "wechat_access_token", wechat_access_token);
                            preferencesUtils.setStringValue(
                                    "wechat_refresh_token", wechat_refresh_token);
                            // The access-token expiry comes from the reply: now/1000 + expires_in
                            // seconds, the same absolute form used for QQ.
                            preferencesUtils
                                    .setLongValue(
                                            "wechat_access_token_lastefficacytime",
                                            System.currentTimeMillis()
                                                    / 1000
                                                    + Long.parseLong(wechat_expires_in));
                            // The refresh-token expiry is not read from the reply. It is fixed at
                            // 30 * 24 * 60 * 60 = 2592000 seconds, i.e. 30 days, from now.
                            preferencesUtils.setLongValue(
                                    "wechat_refresh_token_lastefficacytime",
                                    System.currentTimeMillis() / 1000
                                            + 30 * 24 * 60 * 60);
                            // The dialog is left showing here; doLoginWechat shows it again and
                            // dismisses it when its request ends.
                            doLoginWechat(wechat_openid, wechat_access_token);
                        } catch (JSONException e) {
                            myDialog.dismissLoadingDialog();
                            e.printStackTrace();
                            doNotification(false);
                            ToastUtils.showToast(mContext, "刷新微信授权信息失败");
                        }
                    }
                });
    }

    // 微信登录请求
    private void doLoginWechat(String openid, String access_token) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("openid", openid);
        params.addBodyParameter("accessToken", access_token);
        // Read once into a final local, so the reply is parsed with the same versionType that was
        // sent as loginType.
        final int versionType = preferencesUtils
                .getIntValue("versionType", 1);
        params.addBodyParameter("loginType", versionType + "");
        myDialog.showLoadingDialog();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.jobhunt.example/wechatLogin.do",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.e("loginwithwechat  failed--->" + arg1);
                        myDialog.dismissLoadingDialog();
                        doNotification(false);
                        ToastUtils.showToast(mContext, "微信登录请求失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Dismissed before parsing, so both the parsed and the failed outcome
                        // close the dialog.
                        myDialog.dismissLoadingDialog();
                        LogUtils.e("success-->" + arg0.result);
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            JSONObject data = json.getJSONObject("data");
                            if (versionType == 1) {
                                // 普通人用户登录
                                UserBean user = gson.fromJson(
                                        data.getString("user"), UserBean.class);
                                GlobalApplication.getInstance().setUser(user);
                            } else {
                                // 企业用户登录
                                CompanyBean company = gson.fromJson(
                                        data.getString("user"),
                                        CompanyBean.class);
                                GlobalApplication.getInstance().setCompany(
                                        company);
                            }
                            doNotification(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "json数据处理异常");
                            doNotification(false);
                        }
                    }
                });
    }

    /**
     * Publishes the login result: true once a user or company has been stored, false on a request
     * or parse failure. Subscribers receive it on the 'login_status' tag.
     */
    private void doNotification(boolean success) {
        EventBus.getDefault().post(success, "login_status");
    }
}
