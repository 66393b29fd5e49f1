// Stand-in for xUtils 2's RequestCallBack: the callback of HttpUtils.send, a small working replacement for the
// library, used because no registry serves it. Every method is called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	/** Called before the request is made. */
	public void onStart() {
	}

	/** Called while a multipart body is written: bytes written so far out of the whole body. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** Called with the body of a 2xx answer. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** Called for an I/O error (code 0) or a non-2xx answer (its status code). */
	public abstract void onFailure(HttpException error, String msg);
}
