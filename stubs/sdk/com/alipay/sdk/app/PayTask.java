package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay task. No Alipay app or server is reached: pay() answers at
 * once with an unpaid result, status 6001 (the user left the payment), in the SDK's
 * "resultStatus={…};memo={…};result={…}" form that the app's PayResult reads.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Blocks like the SDK does, so callers run it off the main thread; here it returns at once.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
