// Backend replacement: WeChat's own sign-in API (/sns/oauth2/access_token and refresh_token), answering WeChat's JSON without the envelope.
package backend;

import com.google.gson.JsonObject;

final class WeChatApi {
	private WeChatApi() {
	}

	static void register(Backend backend) {
		backend.on("access_token", r -> accessToken(backend.store(), r));
		backend.on("refresh_token", r -> refreshToken(backend.store(), r));
	}

	/** code = {@code <wechatUser>.<nonce>} as the WeChat stand-in makes it; each code works once. */
	private static Object accessToken(Store store, Request r) {
		String code = r.param("code");
		int dot = code == null ? -1 : code.indexOf('.');
		if (dot <= 0 || dot == code.length() - 1 || !store.useWechatCode(code)) {
			return Backend.raw(error(40029, "invalid code"));
		}
		return Backend.raw(store.issueWechat("wx-" + code.substring(0, dot)));
	}

	private static Object refreshToken(Store store, Request r) {
		JsonObject answer = store.refreshWechat(r.param("refresh_token"));
		return Backend.raw(answer != null ? answer : error(40030, "invalid refresh_token"));
	}

	private static JsonObject error(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("errcode", code);
		error.addProperty("errmsg", message);
		return error;
	}
}
