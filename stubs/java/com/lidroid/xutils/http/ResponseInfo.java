// Stand-in for xUtils 2's ResponseInfo: the answer HttpUtils hands to RequestCallBack.onSuccess, a small working
// replacement for the library, used because no registry serves it. `result` holds the response body as text.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only the body here; xUtils's ResponseInfo also carries the status code and the headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
