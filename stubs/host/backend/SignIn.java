// Backend replacement: accounts and sign-in: SMS codes, sign-up, phone/QQ/WeChat login, password reset, token checks, chat friends.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class SignIn {
	private final Backend backend;

	private SignIn(Backend backend) {
		this.backend = backend;
	}

	static void register(Backend backend) {
		SignIn s = new SignIn(backend);
		backend.on("getphonecode.do", s::phoneCode);
		backend.on("signup.do", s::signup);
		backend.on("login.do", s::login);
		backend.on("losePwd.do", s::losePwd);
		backend.on("QQGrant.do", s::qqGrant);
		backend.on("QQLogin.do", s::qqLogin);
		backend.on("wechatGrant.do", s::wechatGrant);
		backend.on("wechatLogin.do", s::wechatLogin);
		backend.on("personalCheckToken.do", r -> Backend.data("user", account(backend.store(), r).person()));
		backend.on("companyCheckToken.do", r -> Backend.data("user", account(backend.store(), r).company()));
		backend.on("listFriendsByChatId.do", s::listFriends);
	}

	/** The account of the request's {@code token}; an unknown token is refused. */
	static Account account(Store store, Request r) {
		Account account = store.byToken(r.param("token"));
		if (account == null) {
			throw new ApiError("登录已失效");
		}
		return account;
	}

	private Object phoneCode(Request r) {
		String phone = checkPhone(r.param("phone"));
		backend.store().sendCode(phone);
		return null;
	}

	private Object signup(Request r) {
		Store store = backend.store();
		String phone = checkPhone(r.param("phone"));
		String pwd = checkPassword(r.param("pwd"));
		if (!store.codeMatches(phone, r.param("phoneCode"))) {
			throw new ApiError("验证码错误");
		}
		if (store.byPhone(phone) != null) {
			throw new ApiError("该手机号已注册");
		}
		store.useCode(phone);
		store.createAccount(phone, pwd);
		return null;
	}

	private Object login(Request r) {
		Account account = backend.store().byPhone(r.param("phone"));
		if (account == null || account.password() == null || !account.password().equals(r.param("pwd"))) {
			throw new ApiError("用户名或密码错误");
		}
		return Backend.data("user", account.record(r.param("loginType")));
	}

	private Object losePwd(Request r) {
		Store store = backend.store();
		String phone = checkPhone(r.param("phone"));
		String pwd = checkPassword(r.param("pwd"));
		Account account = store.byPhone(phone);
		if (account == null) {
			throw new ApiError("该手机号未注册");
		}
		if (!store.codeMatches(phone, r.param("phoneCode"))) {
			throw new ApiError("验证码错误");
		}
		store.useCode(phone);
		account.setPassword(pwd);
		return null;
	}

	/** jsonObejct = what the QQ SDK answered; with a token the openid is bound to that account. */
	private Object qqGrant(Request r) {
		Store store = backend.store();
		JsonObject grant = parse(r.param("jsonObejct"), "QQ授权失败");
		String openid = string(grant, "openid");
		String accessToken = string(grant, "access_token");
		long expiresIn;
		try {
			expiresIn = Long.parseLong(string(grant, "expires_in"));
		} catch (NumberFormatException e) {
			throw new ApiError("QQ授权失败");
		}
		if (openid == null || accessToken == null) {
			throw new ApiError("QQ授权失败");
		}
		Account account = binding(store, r, store.byQqOpenid(openid), "该QQ已绑定其他账号");
		store.grantQq(openid, accessToken, expiresIn);
		if (account != null) {
			account.bindQq(openid);
		}
		return null;
	}

	private Object qqLogin(Request r) {
		Store store = backend.store();
		String openid = r.param("openid");
		if (!store.qqValid(openid, r.param("accessToken"))) {
			throw new ApiError("QQ授权已失效");
		}
		Account account = store.byQqOpenid(openid);
		if (account == null) {
			account = store.createAccount(null, null);
			account.bindQq(openid);
		}
		return Backend.data("user", account.record(r.param("loginType")));
	}

	/** jsonObejct = WeChat's access_token/refresh_token answer; with a token the openid is bound to that account. */
	private Object wechatGrant(Request r) {
		Store store = backend.store();
		JsonObject grant = parse(r.param("jsonObejct"), "微信授权已失效");
		String openid = string(grant, "openid");
		if (!store.wechatValid(openid, string(grant, "access_token"))) {
			throw new ApiError("微信授权已失效");
		}
		Account account = binding(store, r, store.byWechatOpenid(openid), "该微信已绑定其他账号");
		if (account != null) {
			account.bindWechat(openid);
		}
		return null;
	}

	private Object wechatLogin(Request r) {
		Store store = backend.store();
		String openid = r.param("openid");
		if (!store.wechatValid(openid, r.param("accessToken"))) {
			throw new ApiError("微信授权已失效");
		}
		Account account = store.byWechatOpenid(openid);
		if (account == null) {
			account = store.createAccount(null, null);
			account.bindWechat(openid);
		}
		return Backend.data("user", account.record(r.param("loginType")));
	}

	private Object listFriends(Request r) {
		Store store = backend.store();
		account(store, r);
		JsonArray users = new JsonArray();
		for (String ids : r.params("pensonChatIds")) {
			for (String id : ids.split(",")) {
				Account friend = store.byChatId(id.trim());
				if (friend == null) {
					continue;
				}
				boolean company = friend.companyChatId().equals(id.trim());
				JsonObject record = company ? friend.company() : friend.person();
				JsonObject user = new JsonObject();
				user.add("_id", record.get("_id"));
				user.add("pensonChatId", record.get("pensonChatId"));
				user.add("name", record.get("name"));
				user.add("headPhotoUrl", record.get("headPhotoUrl"));
				if (company) {
					user.add("companyName", record.get("name"));
				}
				users.add(user);
			}
		}
		return Backend.data("users", users);
	}

	/**
	 * The account of the request's token when one is sent (binding from the settings screen), else null;
	 * refused when the openid already belongs to another account.
	 */
	private static Account binding(Store store, Request r, Account owner, String boundElsewhere) {
		String token = r.param("token");
		if (token == null || token.isEmpty()) {
			return null;
		}
		Account account = account(store, r);
		if (owner != null && owner != account) {
			throw new ApiError(boundElsewhere);
		}
		return account;
	}

	private static String checkPhone(String phone) {
		if (phone == null || !phone.matches("\\d{11,}")) {
			throw new ApiError("请输入11位手机号");
		}
		return phone;
	}

	static String checkPassword(String pwd) {
		if (pwd == null || pwd.length() < 6) {
			throw new ApiError("密码不能少于6位");
		}
		return pwd;
	}

	private static JsonObject parse(String json, String failure) {
		try {
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new ApiError(failure);
		}
	}

	private static String string(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
	}
}
