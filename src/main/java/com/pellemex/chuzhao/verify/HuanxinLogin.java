/*
 * Logs into the chat service with the chat id and password held by GlobalApplication, then builds
 * the contact list. A successful chat login loads conversations and fetches friend profiles for
 * the ids from GetHuanxinFriendIds. A parsed reply, or an empty id list, sends message 1 to
 * mHandler, and saveContactInfos then stores the contacts in memory and in UserDao.
 * saveContactInfos also updates the nickname, may open the next screen and reports through
 * ILoginHuaxin. Every failure along the way reports false with a message through the same callback
 * when one is set.
 */
package com.pellemex.chuzhao.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.db.UserDao;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.verify.domain.FriendBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 环信登陆
 *
 */
public class HuanxinLogin {
	Activity context = null;
	/**
	 * Opened when credentials are missing, or after a full success when type is 0.
	 */
	Class nextActivityClass = null;
	int type;
	HttpUtils httpUtils;
	List<FriendBean> friends = null;
	ILoginHuaxin iLoginHuaxin;

	/**
	 * Leaves the next screen, the callback and the HTTP client null and type 0, so login produces
	 * no navigation and no callback.
	 */
	public HuanxinLogin(Activity context) {
		this.context = context;
	}

	/**
	 * 
	 * @param nextActivityClass 环信登陆成功后要跳转的界面
	 * @param type 为0时登录成功后跳转界面
	 */
	public HuanxinLogin(Activity context, Class nextActivityClass, HttpUtils httpUtils,int type,ILoginHuaxin iLoginHuaxin) {
		this.context = context;
		this.nextActivityClass = nextActivityClass;
		this.httpUtils = httpUtils;
		this.type = type;
		this.iLoginHuaxin = iLoginHuaxin;
	}
	
	public void login() {
		String pid = GlobalApplication.getInstance().getPersonChatId();
		String charpwd = GlobalApplication.getInstance().getChatPwd();
		// With either credential missing, the next screen opens whatever type is. The callback
		// message depends on whether a non-empty token exists: if one does, the profile is
		// incomplete; otherwise the user is not logged in.
		if (pid == null || pid.isEmpty() || charpwd == null || charpwd.isEmpty()) {
			//跳转界面
			if(nextActivityClass!=null){
				context.startActivity(new Intent(context, nextActivityClass));
			}
			if (iLoginHuaxin != null) {
				if (GlobalApplication.getInstance().getToken() != null && !GlobalApplication.getInstance().getToken().isEmpty())
					iLoginHuaxin.callback(false, "请先完善资料");
				else
					iLoginHuaxin.callback(false, "未登录无法使用");
			}
			return;
		} else {
			loginHuanXin(pid, charpwd);
			Log.e("---", "huanxin");
			return;
		}
	}
	
	/**
	 * 环信登录
	 */
	private void loginHuanXin(final String pid, String charpwd) {
		EMChatManager.getInstance().login(pid, charpwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Any exception from loading conversations or starting the fetch is reported as a
				// failure with its message.
				try {
					EMChatManager.getInstance().loadAllConversations();
					getContactUserInfoFromServer();
				} catch (Exception e) {
					e.printStackTrace();
					if (iLoginHuaxin != null)
						iLoginHuaxin.callback(false, e.getMessage());
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {

				// The toast is posted to the UI thread, but the callback below is called directly
				// on the thread that delivers onError.
				context.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, context.getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
				if(iLoginHuaxin!=null)
					iLoginHuaxin.callback(false, message);
			}
		});
	}
	
	/**
	 * 获取联系人的数据
	 */
	public void getContactUserInfoFromServer() {
		try {
			friends = new ArrayList<FriendBean>();
			String friendsStr = GlobalApplication.getInstance().GetHuanxinFriendIds();
			// With no friend ids, the request is skipped and an empty contact list is saved, so
			// login still completes as a success.
			if (friendsStr.isEmpty()) {
				mHandler.sendEmptyMessage(1);
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
			params.addBodyParameter("pensonChatIds", friendsStr.toString());
			String url = "https://api.jobs-demo.example/listFriendsByChatId.do";

			Log.e("huanxin", url + "?pensonChatIds=" + friendsStr.toString());
			// This request uses its own client with a 10000 ms timeout.
			HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (iLoginHuaxin != null)
						iLoginHuaxin.callback(false, arg1);
					return;
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						// The body is expected to have the shape {"data":{"users":[...]}}. A parse
						// failure reports false and returns before any contacts are saved.
						JSONObject json1 = new JSONObject(arg0.result);
						String json2 = json1.getJSONObject("data").getString("users");
						Log.e("---->json", json2);
						Gson gson = new Gson();
						friends = gson.fromJson(json2, new TypeToken<List<FriendBean>>() {
						}.getType());
					} catch (Exception e) {
						e.printStackTrace();
						if (iLoginHuaxin != null)
							iLoginHuaxin.callback(false, e.getMessage());
						return;
					}
					// Saving is passed to mHandler, so it runs on the looper of the thread that
					// constructed this object.
					mHandler.sendEmptyMessage(1);
				}

			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds contacts keyed by pensonChatId. The first bean for an id creates the User. Each later
	 * duplicate overwrites that User's eid, username, name and avatar, using the company name when
	 * it is non-null and the personal name otherwise, so the last duplicate wins for these fields.
	 * The result replaces the application's contact list and is written to the database.
	 */
	private void saveContactInfos() {
		Map<String, User> userlist = new HashMap<String, User>();
		if (friends != null && friends.size() > 0) {
			for (FriendBean friendBean : friends) {
				String chatId = friendBean.getPensonChatId();
				if (!userlist.containsKey(chatId)) {
					User user = new User(friendBean);
					userlist.put(chatId, user);
				} else {
					User user = userlist.get(chatId);
					user.setEid(friendBean.get_id());
					user.setUsername(chatId);
					if (friendBean.getCompanyName() != null)
						user.setName(friendBean.getCompanyName());
					else
						user.setName(friendBean.getName());
					user.setAvatar(friendBean.getHeadPhotoUrl());
				}
			}
		}
		GlobalApplication.getInstance().setContactList(userlist);

		// 存入本地数据库
		UserDao dao = new UserDao(context);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// A failed nickname update is only logged and does not stop the login from succeeding.
		boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(GlobalApplication.currentUserNick.trim());
		if (!updatenick) {
			Log.e("LoginActivity", "update current user nick fail");
		}
		if (!context.isFinishing()) {
		}

		// Navigation after success happens only for type 0; other types rely on the callback
		// alone.
		if (type == 0 && nextActivityClass != null) {
			context.startActivity(new Intent(context, nextActivityClass));
		}
		if (iLoginHuaxin != null) {
			iLoginHuaxin.callback(true, "");
		}
		// The logged-in flag is set after the success callback has already run.
		GlobalApplication.getInstance().setHuaxinLogin(true);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				saveContactInfos();
				break;
			}
		}
	};
}
