/*
 * Process-wide state for the app. On start it records itself as the static context and instance
 * and initialises the chat SDK helper. It holds the logged-in person or company account: setUser
 * and setCompany copy the token, chat id, photo url, passwords and name out of the bean into
 * separate fields that callers read directly. The chat id, the password and the contact map are
 * delegated to the shared DemoHXSDKHelper. GetHuanxinFriendIds joins contact and conversation ids
 * into one comma-separated string.
 */
package com.pellemex.chuzhao;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.util.LogUtils;
import com.pellemex.chuzhao.chat.activity.ChatActivity;
import com.pellemex.chuzhao.chat.controller.DemoHXSDKHelper;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.common.imagecache.ImageLoader;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlobalApplication extends Application {
	public static Context applicationContext;
	private static GlobalApplication instance;
	// login user name
	public final String PREF_USERNAME = "username";

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";
	/**
	 * Static and created when the class loads, so it already exists when onCreate calls onInit.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	/**
	 * Starts as false and is set only by setCompany.
	 */
	private Boolean containspaypwd = false;
	private UserBean user;
	private CompanyBean company;
	private String lastLoginType;
	private String token;
	private String personChatId;
	private String headPhotoUrl;
	private String loginPwd;
	private String chatPwd;
	private String companyName;
	private String userBeanName;
	private boolean isHuaxinLogin=false;
	private ChatActivity chatActivity;
	
	public GlobalApplication() {
		super();
	}

	public ChatActivity getChatActivity() {
		return chatActivity;
	}

	public void setChatActivity(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.e("GlobalApplication--->onCreate");
		// Both statics are assigned before onInit so that the helper, and anything it triggers,
		// can reach the context.
		applicationContext = this;
		instance = this;

		// 初始化环信SDK
		hxSDKHelper.onInit(applicationContext);
	}

	public static GlobalApplication getInstance() {
		if (instance == null) {
			instance = new GlobalApplication();
		}
		return instance;
	}

	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(EMCallBack emCallBack) {
		// 先调用sdk logout
		hxSDKHelper.logout(emCallBack);
		// These fields are cleared right after the SDK call returns, not inside emCallBack. After
		// this, getUserBean and getCompany hand out fresh empty beans. Fields copied by setUser or
		// setCompany, such as personChatId and loginPwd, keep their values.
		isHuaxinLogin=false;
		token = null;
		user = null;
		company = null;
	}

	public static void setInstance(GlobalApplication instance) {
		GlobalApplication.instance = instance;
	}

	/**
	 * Never returns null. When no user is held, it creates an empty UserBean, which does not pass
	 * through setUser, so the copied fields are left as they were.
	 */
	public UserBean getUserBean() {
		if (user == null) {
			user = new UserBean();
		}
		return user;
	}


	/**
	 * Created lazily on first call from the application context and reused afterwards.
	 */
	public ImageLoader getImageLoader() {
		if (null == imageLoader) {
			imageLoader = ImageLoader.getInstance(getApplicationContext());
		}
		return imageLoader;
	}

	/**
	 * The argument must be non-null, since it is dereferenced at once. Each call overwrites token,
	 * chat id, photo, passwords, login type and userBeanName, and leaves companyName and
	 * containspaypwd as they were.
	 */
	public void setUser(UserBean user) {
		setToken(user.getToken());
		setPersonChatId(user.getPensonChatId());
		setHeadPhotoUrl(user.getHeadPhotoUrl());
		setLoginPwd(user.getPwd());
		setChatPwd(user.getChatpwd());
		setUserBeanName(user.getUserName());
		setLastLoginType(user.getLastLoginType());
		this.user = user;
	}

	public CompanyBean getCompany() {
		if (company == null) {
			company = new CompanyBean();
		}
		return company;
	}

	/**
	 * The company must be non-null. A containspaypwd of 1 gives true, and 0 or any other value
	 * gives false. userBeanName is not touched.
	 */
	public void setCompany(CompanyBean company) {
		setToken(company.getToken());
		setPersonChatId(company.getPensonChatId());
		setHeadPhotoUrl(company.getHeadPhotoUrl());
		setLoginPwd(company.getPwd());
		setChatPwd(company.getChatpwd());
		setCompanyName(company.getName());
		setContainspaypwd(company.getContainspaypwd() == 1);
		setLastLoginType(company.getLastLoginType());
		this.company = company;
	}

	public String getLastLoginType() {
		return lastLoginType;
	}

	public void setLastLoginType(String lastLoginType) {
		this.lastLoginType = lastLoginType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPersonChatId() {
		return personChatId;
	}

	public void setPersonChatId(String personChatId) {
		this.personChatId = personChatId;
	}

	public String getHeadPhotoUrl() {
		return headPhotoUrl;
	}

	public void setHeadPhotoUrl(String headPhotoUrl) {
		this.headPhotoUrl = headPhotoUrl;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getChatPwd() {
		return chatPwd;
	}

	public void setChatPwd(String chatPwd) {
		this.chatPwd = chatPwd;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	private ImageLoader imageLoader;

	public String getUserBeanName() {
		return userBeanName;
	}

	public void setUserBeanName(String userBeanName) {
		this.userBeanName = userBeanName;
	}

	public Boolean getContainspaypwd() {
		return containspaypwd;
	}

	public void setContainspaypwd(Boolean containspaypwd) {
		this.containspaypwd = containspaypwd;
	}

	public boolean isHuaxinLogin() {
		return isHuaxinLogin;
	}

	public void setHuaxinLogin(boolean isHuaxinLogin) {
		this.isHuaxinLogin = isHuaxinLogin;
	}

	/**
	 * Starts from the contact names, then appends each conversation id not already present,
	 * keeping the order. For example, contacts [a, b] and conversations {b, c} give "a,b,c". If
	 * the contact fetch throws, the list stays empty and the result is "".
	 */
	public String GetHuanxinFriendIds() {
		List<String> userList = new ArrayList<String>();
		// 获取好友列表
		try {
			userList = EMChatManager.getInstance().getContactUserNames();
			for (String key : EMChatManager.getInstance().getAllConversations().keySet()) {
				if (!userList.contains(key)) {
					userList.add(key);
				}
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		StringBuilder friendsStr = new StringBuilder();
		for (String user : userList) {
			friendsStr.append(user).append(",");
		}
		// Drops the trailing comma left by the loop; an empty builder is left alone.
		if (friendsStr.length() > 0) {
			friendsStr.deleteCharAt(friendsStr.length() - 1);
		}
		return friendsStr.toString();
	}
}
