/*
 * Callback through which chat login and contact loading report success or failure, with a message.
 */
package com.pellemex.chuzhao.verify;

/**
 *	数据加载完毕后的回调
 *
 */
public interface ILoginHuaxin {
	public void callback(boolean isSuccess, String message);
}
