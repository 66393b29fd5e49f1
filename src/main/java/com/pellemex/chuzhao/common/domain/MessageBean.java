package com.pellemex.chuzhao.common.domain;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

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

	/** The answer's envelope, or null when the answer is empty or not JSON. */
	public static MessageBean fromJson(Gson gson, String json) {
		try {
			// Gson gives null for an empty answer and throws JsonSyntaxException for one that is
			// not JSON. An answer without errorCode parses as 0, that is, as success.
			return gson.fromJson(json, MessageBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
