// Stand-in for the Alipay payment SDK's PayTask: in-process, nothing reaches Alipay and no money moves. Every payment
// answers as not paid (resultStatus 4000), unless a test has called approveNextPayment(): then the next one answers
// paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean approveNext;

	public PayTask(Activity activity) {
	}

	/** For tests only: the next payment answers paid; later ones answer not paid again. */
	public static void approveNextPayment() {
		approveNext = true;
	}

	/** Answers at once with resultStatus, memo and result, as the SDK's payV2 does (called off the main thread). */
	public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		boolean paid = approveNext;
		approveNext = false;
		Map<String, String> answer = new HashMap<>();
		answer.put("resultStatus", paid ? "9000" : "4000");
		answer.put("memo", paid ? "支付成功" : "支付未完成");
		answer.put("result", "");
		return answer;
	}
}
