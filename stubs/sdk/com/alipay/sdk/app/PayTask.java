package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay task. No Alipay app or server is reached: pay() answers at
 * once with an unpaid result, status 6001 (the user left the payment), in the SDK's
 * "resultStatus={…};memo={…};result={…}" form that the app's PayResult reads. Only a test may set
 * another status with setStandInResultStatus.
 */
public class PayTask {

	private static final String UNPAID_STATUS = "6001";

	private static volatile String sResultStatus = UNPAID_STATUS;

	public PayTask(Activity activity) {
	}

	/**
	 * Blocks like the SDK does, so callers run it off the main thread; here it returns at once.
	 */
	public String pay(String orderInfo) {
		String status = sResultStatus;
		String memo = UNPAID_STATUS.equals(status) ? "用户中途取消" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}

	/**
	 * For tests only: the status the next pay() answers with; null restores the unpaid 6001.
	 */
	public static void setStandInResultStatus(String status) {
		sResultStatus = status == null ? UNPAID_STATUS : status;
	}
}
