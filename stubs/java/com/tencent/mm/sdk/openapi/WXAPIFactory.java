// Stand-in for the WeChat SDK's WXAPIFactory: in-process, nothing reaches WeChat. The WeChat app counts as installed;
// a SendAuth.Req is answered as the WeChat app does, by starting the calling app's wxapi.WXEntryActivity with a
// SendAuth.Resp in the extras, whose code is "<WeChat user on this device>.<random nonce>"; handleIntent hands that
// answer to the handler.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
	private static final String DEVICE_NAME = "chuzhao-test-device";
	private static final String EXTRA_ERR_CODE = "errCode";
	private static final String EXTRA_CODE = "code";
	private static final String EXTRA_STATE = "state";

	private static volatile String deviceUser = "wx-" + Integer.toHexString(DEVICE_NAME.hashCode());

	private WXAPIFactory() {
	}

	/**
	 * appId and checkSignature are ignored here; the SDK uses them to tie requests to the app and
	 * to check WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	/** For tests only: the WeChat user signed in on this device from now on (no dot: the code is user.nonce). */
	public static void setDeviceUser(String user) {
		if (user == null || user.isEmpty() || user.indexOf('.') >= 0) {
			throw new IllegalArgumentException("WeChat user must be non-empty and without a dot: " + user);
		}
		deviceUser = user;
	}

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true here; the SDK reports whether WeChat is really on the device.
			return true;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		/** For a SendAuth.Req: starts <package>.wxapi.WXEntryActivity with the approving answer. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendAuth.Req)) {
				return false;
			}
			String packageName = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_CODE, deviceUser + "." + UUID.randomUUID().toString().replace("-", ""));
			intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return false;
			}
			return true;
		}

		/** Rebuilds the SendAuth.Resp that sendReq put in the extras and hands it to handler.onResp. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.code = intent.getStringExtra(EXTRA_CODE);
			resp.state = intent.getStringExtra(EXTRA_STATE);
			handler.onResp(resp);
			return true;
		}
	}
}
