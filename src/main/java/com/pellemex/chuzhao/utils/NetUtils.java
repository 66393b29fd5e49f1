/*
 * Sends the app's HTTP requests through one shared xUtils HttpUtils client and one Gson instance,
 * both built once in the static initializer. Two methods post an access token to the token-check
 * endpoints and store the returned personal user or company in GlobalApplication. A third method
 * posts to the company endpoint and leaves all reply handling to the caller. The list loaders
 * fetch reference data, replace the contents of a caller-owned list in place, and report the
 * outcome to a Handler: the caller's what code on success, and 8 on the failure paths shown. Every
 * request is asynchronous, so results only appear inside the callbacks, after the method has
 * returned.
 */
package com.pellemex.chuzhao.utils;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.personal.domain.HopyPayBean;
import com.pellemex.chuzhao.personal.domain.WorkYearBean;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.UserBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 进行网络请求的工具类
 */
public class NetUtils {

    /**
     * Static, so every caller shares this one client and its timeout settings.
     */
    public static HttpUtils httpUtils;
    public static Gson gson;

    static {
        httpUtils = new HttpUtils();
        // The socket read timeout and the connection timeout are both 10 * 1000 = 10000 ms, so a
        // stalled request reaches onFailure after about ten seconds.
        httpUtils.configSoTimeout(10 * 1000);
        httpUtils.configTimeout(10 * 1000);
        gson = new Gson();
    }


    /**
     * Posts the token to the company token-check endpoint without parsing anything.
     * updateCompanyMessage hits the same endpoint but handles the reply itself.
     */
    public static void changeToCompany(String accessToken,
                                       RequestCallBack<String> callbackInterface) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", accessToken);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.jobhunt.example/companyCheckToken.do",
                params, callbackInterface);
    }


    /**
     * The reply is expected as {data:{user:{...}}}. The user object is read back as text and
     * mapped to UserBean by Gson. A network failure does nothing and a JSONException only prints a
     * stack trace, so in both cases the stored user stays as it was.
     */
    public static void updatePersonalMessage(String accessToken) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", accessToken);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.jobhunt.example/personalCheckToken.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            JSONObject data = json.getJSONObject("data");
                            UserBean user = gson.fromJson(
                                    data.getString("user"), UserBean.class);
                            GlobalApplication.getInstance().setUser(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Same request as changeToCompany, but data.user is parsed here into a CompanyBean. Network
     * failures are only logged with the error text.
     */
    public static void updateCompanyMessage(String accessToken) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", accessToken);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.jobhunt.example/companyCheckToken.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.e("updateCompanyMessage__fail--->" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            JSONObject data = json.getJSONObject("data");
                            CompanyBean company = gson.fromJson(
                                    data.getString("user"), CompanyBean.class);
                            // A null result leaves the stored company untouched and posts nothing,
                            // so 'companyUpdate' subscribers hear only about an actual
                            // replacement.
                            if (company != null) {
                                GlobalApplication.getInstance().setCompany(
                                        company);
                                EventBus.getDefault().post(true, "companyUpdate");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 获取工作年限列表
     *
     * @param handler
     * @param what    传过来的向handler发送的值
     * @param list    需要更新的list列表
     */
    public static void getWorkYearsList(final Handler handler, final int what,
                                        final List<WorkYearBean> list) {
        // No body parameters are sent. The expected reply is {errorCode:0,
        // data:{workyears:[...]}}. If the list parameter or the parsed result is null, the refill
        // is skipped, but what is still sent.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.jobhunt.example/queryAllWorkYear.do", new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("success-->" + arg0.result);
                        try {

                            JSONObject json = new JSONObject(arg0.result);
                            // Any non-zero errorCode counts as failure and sends 8, the same code
                            // used for network and JSON errors, so the handler cannot tell these
                            // causes apart.
                            if (json.getInt("errorCode") == 0) {
                                // 成功
                                JSONObject data = json.getJSONObject("data");
                                List<WorkYearBean> list_temp = gson
                                        .fromJson(
                                                data.getString("workyears"),
                                                new TypeToken<List<WorkYearBean>>() {
                                                }.getType());
                                if (list_temp != null && list != null) {
                                    // Clearing and refilling the caller's own list, rather than
                                    // assigning a new one, is what makes the new items visible to
                                    // the caller. Example: if the list held 5 items and the server
                                    // returns 3, it ends with exactly those 3.
                                    list.clear();
                                    for (int i = 0; i < list_temp.size(); i++) {
                                        if (list != null) {
                                            list.add(list_temp.get(i));
                                        }
                                    }
                                }
                                // Sent only after the refill, so the handler sees the updated list
                                // when it runs.
                                handler.sendEmptyMessage(what);
                            } else {
                                handler.sendEmptyMessage(8);
                            }
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(8);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取预期薪资列表
     *
     * @param handler
     * @param what    传过来的向handler发送的值
     * @param list    需要更新的list列表
     */
    public static void getExpextSalaryList(final Handler handler,
                                           final int what, final List<HopyPayBean> list) {
        // Mirrors getWorkYearsList: the same errorCode check, the same in-place refill and the
        // same Handler codes, except that it reads data.hopePays into HopyPayBean items.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.jobhunt.example/queryAllhopePay.do",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("success-->" + arg0.result);
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            if (json.getInt("errorCode") == 0) {
                                // 成功
                                JSONObject data = json.getJSONObject("data");
                                List<HopyPayBean> list_temp = gson
                                        .fromJson(
                                                data.getString("hopePays"),
                                                new TypeToken<List<HopyPayBean>>() {
                                                }.getType());
                                if (list_temp != null && list != null) {
                                    list.clear();
                                    for (int i = 0; i < list_temp.size(); i++) {
                                        if (list != null) {
                                            list.add(list_temp.get(i));
                                        }
                                    }
                                }
                                handler.sendEmptyMessage(what);
                            } else {
                                handler.sendEmptyMessage(8);
                            }
                        } catch (JSONException e) {
                            // A JSONException from a missing key or malformed body reports 8, just
                            // like a network failure.
                            handler.sendEmptyMessage(8);
                            e.printStackTrace();
                        }
                    }
                });
    }

}
