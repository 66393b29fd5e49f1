// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives the WeChat app's answer in the app's WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
