/*
 * Runs the app's start screen: on the first launch it shows a three-page guide with login buttons
 * and downloads the city list, and on later launches it checks for an update, then logs in again
 * silently with the saved phone, QQ or WeChat credentials. onCreate reads the "firstLoading"
 * preference and either calls goOnLoad at once or posts message 2, which runs the update check
 * before goOnLoad. goOnLoad runs initValues, which branches to initData or doLogin. Every login
 * path that reaches the server ends in handlerloginMsg, which stores the user or company in
 * GlobalApplication and opens MainActivity. The firstLoading field decides what failures do: on
 * the first run the user stays on this screen, and on later runs the app goes on to the main
 * screen.
 */
package com.pellemex.chuzhao.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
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
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.controller.HXSDKHelper;
import com.pellemex.chuzhao.chat.utils.CommonUtils;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.common.view.GuideView;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.personal.adapter.PositionPageAdapter;
import com.pellemex.chuzhao.personal.domain.LocationBean;
import com.pellemex.chuzhao.update.UpdateManager;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.SharedPreferencesUtils;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.ChangeVersion;
import com.pellemex.chuzhao.verify.HuanxinLogin;
import com.pellemex.chuzhao.verify.PhoneLoginActivity;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.UserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 闪屏页面，进行登录、数据加载等操作
 */
public class SplashActivity extends Activity {
	/**
	 * Inflated once in onCreate and kept so later launches can set the splash background on it.
	 */
	private View rootView;
	@ViewInject(R.id.splash_viewpage) private ViewPager viewPager;
	@ViewInject(R.id.splash_view_guide) private GuideView view_guide;
	@ViewInject(R.id.splash_view_login) private View view_login;
	/**
	 * Holds the three guide pages that feed the pager adapter in initGuide.
	 */
	private List<View> list_view;
	
	private Tencent mTencent;
	private IWXAPI mWeixinAPI;
	/**
	 * Copied from the preference in initValues before the preference is set to false, so it stays
	 * true for the whole first session.
	 */
	private boolean firstLoading;
	/**
	 * Set once a WeChat auth request has been sent, so that onResume continues the WeChat flow
	 * when the user comes back from the WeChat app.
	 */
	private boolean isOAuthWechat = false;
	private boolean isLoadData = false;
	
	/**
	 * Cities parsed from the server response and handed to a background thread for the database
	 * save.
	 */
	private List<LocationBean> list_temp;
	private Gson gson;
	private DbUtils dbUtils;
	private HttpUtils httpUtils;
	private SharedPreferencesUtils preferencesUtils;
	private MyDialog myDialog;
	/**
	 * Created with no Looper argument while the activity is built, so it binds to the main thread;
	 * what 0 opens the main screen, 1 runs HuanxinLogin, 2 runs the update check.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AnimationUtil.startAlphaActivity(SplashActivity.this, new Intent(SplashActivity.this,MainActivity.class));
				finish();  
				break;
			case 1:
				// Posted after a QQ grant reply or a successful login, passing the stored
				// versionType (default 1).
				new HuanxinLogin(SplashActivity.this, null, httpUtils, preferencesUtils.getIntValue("versionType", 1), null).login(); 
				break;
			case 2:
				//闪频启动
				UpdateManager um = new UpdateManager(SplashActivity.this);
				// When an update is offered, start-up pauses on the dialog; the "cancelUpdate"
				// event later resumes it through goOnLoad.
				if (um.isUpdate()) {
					um.showNoticeDialog();
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					LogUtils.e("goOnLoad-->"+sdf.format(new Date()));
					goOnLoad();
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView=LayoutInflater.from(this).inflate(R.layout.main_activity_splashactivity, null);
		setContentView(rootView);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		LogUtils.e("onCreate-->"+sdf.format(new Date()));
		preferencesUtils= SharedPreferencesUtils.getinstance(getApplicationContext());
		// The default of true means a fresh install skips the update check and goes straight to
		// goOnLoad.
		if (preferencesUtils.getBooleanValue("firstLoading", true)) {
			goOnLoad();
		} else {
			rootView.setBackgroundResource(R.drawable.icon_screen);
			// The 100 ms delay lets the splash background draw before the update check runs.
			mHandler.sendEmptyMessageDelayed(2, 100);
		}
		
	}


	/**
	 * 更新周期时间之后执行的操作
	 */
	void goOnLoad() {
		// initValues must run first because it creates myDialog, httpUtils and mTencent, which
		// every login method uses.
		initValues();
		initListener();
		// 重置通知栏提醒
		HXSDKHelper.getInstance().getNotifier().reset();
	}

	private void initValues() {
		myDialog = new MyDialog(this);
		// The login in authWithQQ depends on this instance.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		gson = new Gson();
		httpUtils = new HttpUtils();
		// Socket and connect timeouts are both 5000 ms, so a stalled login reaches onFailure and
		// its fallback within a few seconds.
		httpUtils.configSoTimeout(5000);
		httpUtils.configTimeout(5000);
		//判断是否为第一次加载
		firstLoading=preferencesUtils.getBooleanValue("firstLoading", true);
		//判断是否为第一次加载
		if(preferencesUtils.getBooleanValue("firstLoading", true)){
			// Cleared before the guide is built, so the next launch takes the doLogin path even if
			// the user leaves during the guide.
			preferencesUtils.setBooleanValue("firstLoading", false);
			initData();//初始化引导页与加载城市信息
		}else{
			doLogin();
		}
	}
	
	/**
	 * 初始化引导页监听器
	 */
	private void initListener() {
		// The scroll offset drives the indicator; halfway from page 0 to page 1 gives refresh(0,
		// 0.5f).
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LogUtils.e("onPageScrolled");
				view_guide.refresh(position, positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}
	
	/**
	 * 点击触发事件
	 * @param v
	 */
	public void click(View v){
		// Each button opens ChangeVersion with a request code that onActivityResult maps back: 0
		// QQ, 1 phone, 2 WeChat, 4 guest; code 3 is kept for the PhoneLoginActivity return.
		switch (v.getId()) {
		case R.id.splash_img_qqlogin:
			AnimationUtil.startActivityForResult(this, new Intent(this,ChangeVersion.class),0);
			break;
		case R.id.splash_img_phonelogin:
			AnimationUtil.startActivityForResult(this, new Intent(this,ChangeVersion.class),1);
			break;
		case R.id.splash_img_wechatlogin:
			AnimationUtil.startActivityForResult(this, new Intent(this,ChangeVersion.class),2);
			break;
		case R.id.splash_text_stroll:
			AnimationUtil.startActivityForResult(this, new Intent(this,ChangeVersion.class),4);
			break;
		}
	}

	/**
	 * 对用户前面进行快速登录
	 */
	private void doLogin() {
		// "logintype" is written only by handlerloginMsg after a successful login, so the default
		// -1 means no earlier login and sends the user to the main screen after 1 s.
		int loginType=preferencesUtils.getIntValue("logintype", -1);
		switch (loginType) {
		case 0://手机号码登录
			doPhoneLogin();
			break;
		case 1://qq登录
			authWithQQ();
			break;
		case 2://微信登录
			authWithWeChat();
			break;
		default://直接进入首页
			mHandler.sendEmptyMessageDelayed(0, 1000);
			break;

		}
	}

	/**
	 * 微信登录回调
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		LogUtils.e("onResume-->"+sdf.format(new Date()));
		if (!isLoadData) {
			isLoadData = true;
		}
		// Retries only when both the openid and the refresh token are in preferences; otherwise
		// the user stays on this screen.
		if (isOAuthWechat) {
			LogUtils.e("WECHAT_OPENID-->"+preferencesUtils.getStringValue("wechat_openid"));
			if (!preferencesUtils.getStringValue("wechat_openid").isEmpty()&&!preferencesUtils.getStringValue("wechat_refresh_token").isEmpty()) {
				authWithWeChat();
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		initGuide();
		getCity();
	}
	
	/**
	 * 获取城市
	 */
	private void getCity() {
		// With no network, no request is made and there is no retry, so the city table stays empty
		// until a download succeeds.
		if (CommonUtils.isNetWorkConnected(getApplicationContext())) {
			dbUtils = DbUtils.create(getApplicationContext(), "chuzhao.db");
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.jobs.example/queryAllCity.do", new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					LogUtils.e("fail-->"+msg);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject json=new JSONObject(responseInfo.result);
						JSONObject data=json.getJSONObject("data");
						// Expects a body shaped like {"data":{"citys":[...]}}; on a JSONException
						// the stack trace is printed and nothing is saved.
						list_temp = gson.fromJson(data.getString("citys"),  new TypeToken<List<LocationBean>>(){}.getType());
						// saveAll runs on its own thread so the database write stays off the
						// thread that runs this callback.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									dbUtils.saveAll(list_temp);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}


	/**
	 * 初始化引导页
	 */
	private void initGuide() {
		// Reached only on the first run, so later launches never show the login buttons or the
		// pager here.
		view_login.setVisibility(View.VISIBLE);
		list_view=new ArrayList<View>();
		View view01 = LayoutInflater.from(this).inflate(R.layout.splash_viewpage_item, null);
		view01.setBackgroundResource(R.drawable.icon_guide1);
		list_view.add(view01);
		View view02 = LayoutInflater.from(this).inflate(R.layout.splash_viewpage_item, null);
		view02.setBackgroundResource(R.drawable.icon_guide2);
		list_view.add(view02);
		View view03 = LayoutInflater.from(this).inflate(R.layout.splash_viewpage_item, null);
		view03.setBackgroundResource(R.drawable.icon_guide3);
		list_view.add(view03);
		//添加适配器
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(new PositionPageAdapter(list_view));
	}
	
	/**
	 * 手机登录
	 */
	private void doPhoneLogin() {
		String username=preferencesUtils.getStringValue("login_username");
		String pwd=preferencesUtils.getStringValue("login_pwd");
		// If no credentials are stored, the app goes to the main screen as a guest after 1 s
		// without a request.
		if (username.isEmpty()||pwd.isEmpty()) {
			mHandler.sendEmptyMessageDelayed(0, 1000);
			return;
		}
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 1000);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", username);
		params.addBodyParameter("pwd", pwd);
		// "loginType" carries the versionType preference (default 1); handlerloginMsg treats 1 as
		// a user account and any other value as a company.
		params.addBodyParameter("loginType", preferencesUtils.getIntValue("versionType", 1)+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobs.example/login.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// On a network failure the main screen opens without the alpha animation and this
				// screen closes.
				startActivity(new Intent(SplashActivity.this,MainActivity.class));
				finish();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handlerloginMsg(responseInfo.result,0);
			}
		});
	}

	/**
	 * qq授权登录
	 */
	private void authWithQQ() {
		// Starts as firstLoading, so on a later launch with no saved token the method skips auth
		// and opens the main screen.
		boolean isShouldoauth=firstLoading;
		String openid=preferencesUtils.getStringValue("qq_openid");
		String access_token=preferencesUtils.getStringValue("qq_access_token");
		Long lastefficacytime=preferencesUtils.getLongValue("qq_access_token_lastefficacytime",0L);
		if (!openid.isEmpty()&&!access_token.isEmpty()) {
			// The expiry is stored in seconds as now/1000 + expires_in; saved at 1,000,000 s with
			// expires_in 7,776,000, the token counts as valid until 8,776,000.
			if (lastefficacytime>(System.currentTimeMillis()/1000)) {
				doLoginQQ(openid,access_token);
				return;
			}else{
				isShouldoauth=true;
			}
		}
		if (isShouldoauth) {
			mTencent.login(this, "all", new IUiListener() {
				
				@Override
				public void onCancel() {
					toMainUnlessFirstLoading();
				}
				
				@Override
				public void onComplete(Object obj) {
					if (obj == null) {
						ToastUtils.showToast(getApplicationContext(), "qq授权失败");
					} else {
						try {
							JSONObject json = new JSONObject(obj.toString());
							final String openid=json.getString("openid");
							final String access_token=json.getString("access_token");
							final String expires_in=json.getString("expires_in");
							RequestParams params=new RequestParams();
							// The whole QQ reply is forwarded as "jsonObejct" to the grant
							// endpoint.
							params.addBodyParameter("jsonObejct", obj.toString());
							if (firstLoading) {
								myDialog.showLoadingDialog();
							}
							httpUtils.send(HttpRequest.HttpMethod.POST,"https://app.jobs.example/QQGrant.do", params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException exception, String errorMsg) {
									LogUtils.e("auth--qq--fail--->"+errorMsg);
									myDialog.dismissLoadingDialog();
									ToastUtils.showToast(getApplicationContext(), "qq授权失败");
									toMainUnlessFirstLoading();
								}
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									MessageBean msg=gson.fromJson(responseInfo.result, MessageBean.class);
									// Error code 0 starts the server login, then stores openid,
									// token and expiry for the next silent login.
									if (msg.getErrorCode()==0) {
										doLoginQQ(openid,access_token);
										ToastUtils.showToast(getApplicationContext(), "授权成功");
										preferencesUtils.setStringValue("qq_openid", openid);
										preferencesUtils.setStringValue("qq_access_token", access_token);
										preferencesUtils.setLongValue("qq_access_token_lastefficacytime",(System.currentTimeMillis()/1000)+Long.parseLong(expires_in));
									}else{
										myDialog.dismissLoadingDialog();
										ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());
										toMainUnlessFirstLoading();
									}
									LogUtils.e("auth--qq--success--->"+responseInfo.result);
									// Posted whatever the error code was, after either branch
									// above.
									mHandler.sendEmptyMessage(1);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onError(UiError uiError) {
					toMainUnlessFirstLoading();
				}
			});
		}else{
			startActivity(new Intent(this,MainActivity.class));
			finish();
		}
	}
	
	/**
	 * qq登录
	 * @param openid
	 * @param access_token
	 */
	private void doLoginQQ(final String openid, String access_token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("openid", openid);
		params.addBodyParameter("accessToken", access_token);
		params.addBodyParameter("loginType", preferencesUtils.getIntValue("versionType", 1)+"");
		// The loading dialog is shown only on the first run, where the user is looking at the
		// login screen; it is dismissed on failure or in handlerloginMsg.
		if (firstLoading) {
			myDialog.showLoadingDialog();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobs.example/QQLogin.do", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				myDialog.dismissLoadingDialog();
				LogUtils.e("failed-->"+msg);
				// On the first run the user stays here to choose again; later runs go to the main
				// screen.
				if (firstLoading) {
					ToastUtils.showToast(getApplicationContext(), "qq登录失败");
				}else{
					startActivity(new Intent(SplashActivity.this,MainActivity.class));
					finish();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handlerloginMsg(responseInfo.result,1);
			}
		});
	}
	

	/**
	 * 微信登录
	 */
	private void authWithWeChat() {
		// Three tiers: a valid access token logs in, a valid refresh token refreshes first, and
		// otherwise the user must authorize again. If the refresh token is still in date but its
		// stored string is empty, isShouldOauth keeps its firstLoading value.
		boolean isShouldOauth=firstLoading;
		long time_access_token = preferencesUtils.getLongValue("wechat_access_token_lastefficacytime",0L);
		String openid = preferencesUtils.getStringValue("wechat_openid");
		String access_token = preferencesUtils.getStringValue("wechat_access_token");
		long time_refresh_token = preferencesUtils.getLongValue("wechat_refresh_token_lastefficacytime", 0L);
		if (!openid.isEmpty()&&!access_token.isEmpty()) {
			if (time_access_token>(System.currentTimeMillis()/1000)) {
				doLoginWechat(openid,access_token);
				return;
			}else if (time_refresh_token>(System.currentTimeMillis()/1000)) {
				String refresh_token=preferencesUtils.getStringValue("wechat_refresh_token");
				if (!refresh_token.isEmpty()) {
					doRefersh(refresh_token);
					return;
				}
			}else{
				isShouldOauth=true;
			}
		}
		if(isShouldOauth){
			// Created lazily and reused when onResume calls this method again.
			if(mWeixinAPI==null){
				mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			}
			if(!mWeixinAPI.isWXAppInstalled()){
				ToastUtils.showToast(getApplicationContext(), "请安装微信客户端或选择其他方式登录");
				toMainUnlessFirstLoading();
			}else{
				mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
				// 微信SDK发起授权登录请求
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				mWeixinAPI.sendReq(req);
				// Set only after the request is sent, so a missing WeChat app never triggers the
				// onResume retry.
				isOAuthWechat = true;
			}
		}else{
			startActivity(new Intent(this,MainActivity.class));
			finish();
		}
	}
	
	/**
	 * 刷新token
	 * @param refresh_token
	 */
	private void doRefersh(String refresh_token) {
		RequestParams params=new RequestParams();
		params.addBodyParameter("appid", "YOUR_WECHAT_APP_ID");
		params.addBodyParameter("grant_type", "refresh_token");
		params.addBodyParameter("refresh_token", refresh_token);
		if (firstLoading) {
			myDialog.showLoadingDialog();
		}
		// Asks the WeChat OAuth refresh endpoint for a new access token using the stored refresh
		// token.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.weixin.qq.com/sns/oauth2/refresh_token", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				LogUtils.e(msg);
				myDialog.dismissLoadingDialog();
				ToastUtils.showToast(getApplicationContext(), "更新微信授权信息失败");
				toMainUnlessFirstLoading();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json=new JSONObject(responseInfo.result);
					final String openid=json.getString("openid");
					final String access_token=json.getString("access_token");
					String expires_in=json.getString("expires_in");
					String refresh_token=json.getString("refresh_token");
					preferencesUtils.setStringValue("wechat_openid", openid);
					preferencesUtils.setStringValue("wechat_access_token", access_token);
					preferencesUtils.setStringValue("wechat_refresh_token", refresh_token);
					// The access-token expiry comes from expires_in; the refresh-token expiry is
					// fixed at 30 days, 30*24*60*60 = 2,592,000 s from now.
					preferencesUtils.setLongValue("wechat_access_token_lastefficacytime",(System.currentTimeMillis()/1000)+Long.parseLong(expires_in));
					preferencesUtils.setLongValue("wechat_refresh_token_lastefficacytime",(System.currentTimeMillis()/1000)+(30*24*60*60));
					RequestParams paras = new RequestParams();
					paras.addBodyParameter("jsonObejct", responseInfo.result);
					// The whole refresh reply is forwarded for the grant. Success only means the
					// request completed, since the reply body is not read before the login.
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobs.example/wechatGrant.do", paras, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String msg) {
							LogUtils.e("auth_fail-->"+msg);
							myDialog.dismissLoadingDialog();
							toMainUnlessFirstLoading();
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							doLoginWechat(openid,access_token);
						}
					});
				} catch (JSONException e) {
					myDialog.dismissLoadingDialog();
					ToastUtils.showToast(getApplicationContext(), "更新微信授权信息失败");
					toMainUnlessFirstLoading();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 微信登录
	 * @param openid
	 * @param access_token
	 */
	private void doLoginWechat(String openid,String access_token) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("openid", openid);
			params.addBodyParameter("accessToken", access_token);
			int versionType = preferencesUtils.getIntValue("versionType", 1);
			params.addBodyParameter("loginType", versionType+"");
			// Same rule as the QQ login: the dialog only appears on the first run.
			if (firstLoading) {
				myDialog.showLoadingDialog();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.jobs.example/wechatLogin.do", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					LogUtils.e("loginwithwechat  failed--->"+msg);
					myDialog.dismissLoadingDialog();
					if (firstLoading) {
						ToastUtils.showToast(getApplicationContext(), "登录失败");
					}else{
						startActivity(new Intent(SplashActivity.this,MainActivity.class));
						finish();
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					handlerloginMsg(responseInfo.result,2);
				}
			});
		}

	/** A saved login that cannot run at a later start goes on to the main screen as a guest. */
	private void toMainUnlessFirstLoading() {
		// On the first run nothing happens, so the guide and login buttons stay up for another
		// choice.
		if (!firstLoading) {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 登录完成后返回数据的处理
	 * @param result 后台返回的数据
	 * @param loginType 用户选择的登录方式
	 */
	private void handlerloginMsg(String result, int loginType) {
		LogUtils.e(result);
		myDialog.dismissLoadingDialog();
		// A null result means the body could not be read as a MessageBean; it is handled like a
		// failed login.
		MessageBean msg = MessageBean.fromJson(gson, result);
		if (msg == null) {
			ToastUtils.showToast(getApplicationContext(), "json数据处理异常");
			toMainUnlessFirstLoading();
			return;
		}
		if (msg.getErrorCode() == 0) {
			try {
				JSONObject json = new JSONObject(result);
				JSONObject data = json.getJSONObject("data");
				// Both account types are read from the same "user" key; versionType 1 selects
				// UserBean and any other value selects CompanyBean.
				if (preferencesUtils.getIntValue("versionType", 1) == 1) {
					UserBean user = gson.fromJson(data.getString("user"), UserBean.class);
					GlobalApplication.getInstance().setUser(user);
				} else {
					CompanyBean company = gson.fromJson(data.getString("user"), CompanyBean.class);
					GlobalApplication.getInstance().setCompany(company);
				}
				// Saving the type here makes the next launch's doLogin repeat the same path: 0
				// phone, 1 QQ, 2 WeChat.
				preferencesUtils.setIntValue("logintype", loginType);
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				// Message 1 is queued before finish() and runs afterwards on the main thread, with
				// this activity passed to HuanxinLogin.
				mHandler.sendEmptyMessage(1);
				finish();
			} catch (JSONException e) {
				ToastUtils.showToast(getApplicationContext(), "json数据处理异常");
				// On the first run a parse error leaves the user on the login screen.
				if (!firstLoading) {
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
				e.printStackTrace();
			}
		}else{
			ToastUtils.showToast(getApplicationContext(), msg.getErrormsg());
			if (!firstLoading) {
				startActivity(new Intent(this,MainActivity.class));
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so each branch runs whether ChangeVersion finished normally
		// or was backed out of.
		switch (requestCode) {
		case 0://qq登录
			LogUtils.e("qq登录");
			authWithQQ();
			break;
		case 1://手机登录
			AnimationUtil.startActivityForResult(this, new Intent(this,PhoneLoginActivity.class), 3);
			break;
		case 2://微信登录
			authWithWeChat();
			break;
		case 3://手机登录完成的回调
			// A non-null token means PhoneLoginActivity logged in; otherwise the user stays on
			// this screen.
			if (GlobalApplication.getInstance().getToken()!=null) {
				AnimationUtil.startActivity(this, new Intent(this, MainActivity.class));
				finish();
			}
			break;
		case 4://过客进入系统
			AnimationUtil.startActivity(this, new Intent(this,MainActivity.class));
			finish();
			break;
		}
	}
	
	/**
	 * Fired by the update dialog when the user declines, so start-up carries on as if there were
	 * no update.
	 */
	@Subcriber(tag="cancelUpdate")
	private void cancelUpdatePackage(Boolean bool){
		goOnLoad();
	}
	

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
