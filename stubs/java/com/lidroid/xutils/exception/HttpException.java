// Stand-in for xUtils 2's HttpException: what HttpUtils hands to RequestCallBack.onFailure, a small working
// replacement for the library, used because no registry serves it. It carries the HTTP status code (0 for an I/O
// error) and a message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
