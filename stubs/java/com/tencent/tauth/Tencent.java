// Stand-in for the QQ sign-in SDK's Tencent: in-process, nothing reaches QQ. A login answers at once as the QQ user
// signed in on this device who approves: his openid, a new access_token and expires_in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private static final String DEVICE_NAME = "chuzhao-test-device";

	private static volatile String deviceUser = "qq-" + Integer.toHexString(DEVICE_NAME.hashCode());

	private Tencent() {
	}

	/**
	 * appId is ignored here, while the QQ SDK ties the login to that app.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** For tests only: the QQ user signed in on this device from now on; his openid is this name. */
	public static void setDeviceUser(String user) {
		if (user == null || user.isEmpty()) {
			throw new IllegalArgumentException("empty QQ user");
		}
		deviceUser = user;
	}

	/** Answers synchronously with onComplete(JSONObject) holding ret 0, openid, access_token and expires_in. */
	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", deviceUser);
			response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			response.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(response);
	}

	/** Login answers at once, so no result is ever pending here. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
