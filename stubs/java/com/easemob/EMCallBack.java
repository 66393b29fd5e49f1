// Stand-in for the EaseMob chat SDK's EMCallBack: the answer to an asynchronous request; the stand-in calls it
// synchronously on the caller's thread.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
