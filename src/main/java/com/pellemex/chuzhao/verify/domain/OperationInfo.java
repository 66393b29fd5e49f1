package com.pellemex.chuzhao.verify.domain;

/**
 * The backend envelope with errorCode read as text.
 */
public class OperationInfo {
	/**
	 * Held as text, so a code is compared with equals, not ==.
	 */
	private String errorCode;
	private String errormsg;

	public String getErrorCode() {
		return errorCode;
	}
	public String getErrormsg() {
		return errormsg;
	}
}
