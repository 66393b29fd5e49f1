package com.pellemex.chuzhao.common.domain;

/**
 * The envelope of every backend answer: errorCode 0 is success, errormsg says why not.
 */
public class MessageBean {
	private int errorCode;
	private String errormsg;

	public int getErrorCode() {
		return errorCode;
	}
	public String getErrormsg() {
		return errormsg;
	}
}
