/*
 * Lets the signed-in account bind a WeChat or QQ login and shows which of the two is already
 * bound. The stored versionType picks between the personal account (1) and the company account
 * (any other value). That choice decides which cached bean seeds the bound flags, which
 * check-token endpoint getContent calls, and which branch of mHandler parses the reply. Tapping an
 * unbound row starts the WeChat SDK request or the QQ SDK login. A successful QQ grant posts the
 * SDK response to the server, and every path that learns of a binding sets a flag and calls
 * adapter.notifyDataSetChanged to redraw the rows.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.utils.NetUtils;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定第三方账号
 *
 */
public class BindingAccount extends BaseActivity {
    
    /**
     * Rows are matched to accounts by position only: 0 is WeChat and 1 is QQ, in both the adapter
     * and the click listener.
     */
    @ViewInject(R.id.bindingaccount_lv)
    private ListView lv;
    
    /**
     * Built in initData; the handler and the QQ success callback call notifyDataSetChanged on it
     * after changing a flag.
     */
    private BaseAdapter adapter;
    
    private Tencent mTencent;
    
    private IWXAPI mWeixinAPI;
    private boolean isOAuthWechat = false;
    
    //版本类型-默认个人
    private int versionType;
    
    //微信/QQ绑定的状态
    private boolean wechatOaunthed = false, qqOaunthed = false;
    @Override
    protected int getLayoutId() {
        return R.layout.personal_activity_bindingaccount;
    }

    @Override
    protected void initValues() {
        // The same instance must serve both oAuthWithQQ and onActivityResult, so it is created
        // before any click can happen.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        
        // Defaults to 1 (personal) when nothing is stored.
        versionType = preferenceutils.getIntValue("versionType", 1);
        
        // Any non-null openid in the cached bean counts as bound, so rows can show as bound before
        // the server has been asked.
        if(versionType == 1) {
            if(GlobalApplication.getInstance().getUserBean().getQqOpenid() != null) {
                qqOaunthed = true;
            }
            if(GlobalApplication.getInstance().getUserBean().getWechatOpenid() != null){
                wechatOaunthed = true;
            }
        }else {
            if(GlobalApplication.getInstance().getCompany().getQqOpenid() != null) {
                qqOaunthed = true;
            }
            if(GlobalApplication.getInstance().getCompany().getWechatOpenid() != null){
                wechatOaunthed = true;
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        //获取微信QQ绑定状态
        getContent();
    }

    @Override
    protected void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keep these positions in step with getView; reordering one without the other
                // binds the wrong account.
                switch(position){
                    case 0:
                        // Only an unbound row starts a login; a bound row ignores the click.
                        if(!wechatOaunthed){
                            //弹出登录页面
                            loginWithWeixin();
                        }
                        break;
                    case 1:
                        if(!qqOaunthed){
                            //弹出登录页面
                            oAuthWithQQ();
                        }
                        break;
                    default: break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call, so the status text is empty unless the
                // bound branch sets it.
                View view = LayoutInflater.from(BindingAccount.this).inflate(R.layout.personal_item_bindingaccount, null);
                ImageView img_logo = (ImageView) view.findViewById(R.id.bindingaccount_img_icon);
                TextView text_name = (TextView) view.findViewById(R.id.bindingaccount_text_name);
                TextView text_status = (TextView) view.findViewById(R.id.bindingaccount_text_status);
                
                switch (position){
                    case 0:
                        text_name.setText("微信");
                        // Only the bound branch writes the status text; an unbound row keeps
                        // whatever the layout provides.
                        if(wechatOaunthed){
                            text_status.setText("已绑定");
                            img_logo.setImageResource(R.drawable.weixin);
                        }else{
                            img_logo.setImageResource(R.drawable.icon_binding_wechat);
                        }
                        break;
                    case 1:
                        text_name.setText("QQ");
                        if(qqOaunthed){
                            text_status.setText("已绑定");
                            img_logo.setImageResource(R.drawable.icon_qq_binded);
                        }else{
                            img_logo.setImageResource(R.drawable.icon_qq_unbind);
                        }
                        break;
                    case 2:
                        img_logo.setImageResource(R.drawable.icon_account_alipay);
                        text_name.setText("支付宝");
                        break;
                }
                return view;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // With a count of 2, only positions 0 and 1 are ever requested from getView.
                return 2;
            }
        };
        lv.setAdapter(adapter);
        
        // First refresh of the bound flags from the server once the adapter exists to redraw.
        getContent();
    }

    @Override
    public void click(View v) {

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the QQ SDK, which uses it to deliver the login outcome to the
        // listener given in oAuthWithQQ.
        mTencent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 微信授权登录
     */
    private void loginWithWeixin() {
        
        // The WeChat API object is created on the first tap and reused afterwards.
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(BindingAccount.this, "YOUR_WX_APP_ID", false);
        }
        
        // With no WeChat client installed, only a toast is shown and no request is sent.
        if(!mWeixinAPI.isWXAppInstalled()){
            ToastUtils.showToast(getApplicationContext(), "未检测到微信客户端");
        }else {
            mWeixinAPI.registerApp("YOUR_WX_APP_ID");
            
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks WeChat for user-info access; WeChat returns the state string
            // unchanged in its response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mWeixinAPI.sendReq(req);
            isOAuthWechat = true;
        }
    }
    
    
    /**
     * 自定义登录方法
     */
    private void oAuthWithQQ(){
        // "all" requests every permission the QQ SDK offers; cancel and error are ignored, so the
        // user gets no message for them.
        mTencent.login(this, "all", new IUiListener() {
            @Override
            public void onCancel() {}

            @Override
            public void onComplete(Object o) {
                // A null result is treated as a failed grant.
                if(o == null) {
                    ToastUtils.showToast(getApplicationContext(), "qq授权失败");
                }else {
                    LogUtils.e("qq授权信息-->");
                    try {
                        // If openid, access_token or expires_in is missing, getString throws, the
                        // catch below only prints the trace, and no request or toast follows.
                        JSONObject json = new JSONObject(o.toString());
                        final String openid = json.getString("openid");
                        final String access_token = json.getString("access_token");
                        final String expires_in = json.getString("expires_in");
                        
                        RequestParams params = new RequestParams();
                        // The whole QQ response is posted unchanged under the key "jsonObejct";
                        // the token is added only when one is cached.
                        params.addBodyParameter("jsonObejct", o.toString());
                        if(GlobalApplication.getInstance().getToken() != null){
                            params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
                        }
                        
                        myDialog.showLoadingDialog();
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/QQGrant.do", params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogUtils.e("auth--qq--fail--->"+msg);
                                myDialog.dismissLoadingDialog();
                                ToastUtils.showToast(getApplicationContext(), "qq授权失败");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                myDialog.dismissLoadingDialog();
                                MessageBean msg = gson.fromJson(responseInfo.result, MessageBean.class);
                                // An error code of 0 means the server accepted the binding; any
                                // other code shows the server's message instead.
                                if(msg.getErrorCode() == 0) {
                                    //更新数据
                                    if(versionType == 1) {
                                        NetUtils.updatePersonalMessage(GlobalApplication.getInstance().getToken());
                                    }else {
                                        NetUtils.updateCompanyMessage(GlobalApplication.getInstance().getToken());
                                    }
                                    qqOaunthed = true;
                                    adapter.notifyDataSetChanged();
                                    ToastUtils.showToast(getApplicationContext(), "授权成功");
                                    
                                    preferenceutils.setStringValue("qq_openid", openid);
                                    preferenceutils.setStringValue("qq_access_token", access_token);
                                    // Stores an absolute expiry in epoch seconds: with a current
                                    // time of 1700000000 s and expires_in "7776000", the stored
                                    // value is 1707776000.
                                    preferenceutils.setLongValue("qq_access_token_lastefficacytime", System.currentTimeMillis()/1000 + Long.parseLong(expires_in));
                                }else{
                                    ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());
                                }
                                LogUtils.e("auth--qq--success--->"+responseInfo.result);
                            }
                        });
                    }catch(JSONException e) {
                        e.printStackTrace();    
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {}
        });
    }
    
    /**
     * 校验token并获取当前账号信息
     */
    private void getContent(){
        // The cached token is sent as-is, even when it is null.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
        String url = "https://api.example/";
        if(versionType == 1) {
            url += "personalCheckToken.do";
        }else{
            url += "companyCheckToken.do";
        }
        // Both callbacks dismiss the loading dialog before doing anything else.
        showLoadingDialog();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
                ToastUtils.showToast(getApplicationContext(), "获取信息失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                // The raw response goes to mHandler, and what tells it how to parse: 0 for a
                // personal UserBean, 1 for a CompanyBean.
                Message msg = Message.obtain();
                msg.obj = responseInfo.result;
                if(versionType == 1) {
                    msg.what = 0;
                }else {
                    msg.what = 1;
                }
                mHandler.sendMessage(msg);
            }
        });
    }
    
    /**
     * Created with no looper argument, so it runs messages on the thread that built the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    try {
                        // Expects a shape like {"data":{"user":{...}}}; a missing key throws
                        // JSONException, which is only printed, and the flags stay as they were.
                        JSONObject json = new JSONObject((String)msg.obj);
                        JSONObject jsonData = json.getJSONObject("data");
                        UserBean user = gson.fromJson(jsonData.getString("user"), UserBean.class);
                        // Replaces the application's cached user, which the QQ branch and the next
                        // initValues read.
                        GlobalApplication.getInstance().setUser(user);
                        if(user.getWechatOpenid() != null){
                            wechatOaunthed = true;
                        }
                        if(user.getQqOpenid() != null){
                            qqOaunthed = true;
                        }
                        adapter.notifyDataSetChanged();
                    }catch(JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        JSONObject json = new JSONObject((String)msg.obj);
                        JSONObject jsonData = json.getJSONObject("data");
                        // The company reply is also read from the "user" key under data.
                        CompanyBean company = gson.fromJson(jsonData.getString("user"), CompanyBean.class);
                        GlobalApplication.getInstance().setCompany(company);
                        if(company.getWechatOpenid() != null){
                            wechatOaunthed = true;
                        }
                        if(company.getQqOpenid() != null){
                            qqOaunthed = true;
                        }
                        adapter.notifyDataSetChanged();
                    }catch(JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
