package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Stand-in for the UnionPay payment plugin. No UnionPay plugin or server is reached: startPay
 * opens the stand-in PayActivity, which at once returns the activity result the app reads, with
 * "pay_result" set to "cancel", so nothing is ever paid. Only a test may set another answer with
 * setStandInPayResult.
 */
public class UPPayAssistEx {

	public static final int PLUGIN_VALID = 0;

	/** The request code the plugin's result comes back with. */
	public static final int REQUEST_CODE = 10;

	private static volatile String sPayResult = "cancel";

	/**
	 * spId and sysProvider are not used. tn is the server's order number and mode "00" the live
	 * or "01" the test environment; both are handed to the plugin screen.
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(PayActivity.EXTRA_TN, tn);
		intent.putExtra(PayActivity.EXTRA_MODE, mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}

	/**
	 * The pay_result the plugin screen answers with ("success", "fail" or "cancel").
	 */
	public static String getStandInPayResult() {
		return sPayResult;
	}

	/**
	 * For tests only; null restores "cancel".
	 */
	public static void setStandInPayResult(String payResult) {
		sPayResult = payResult == null ? "cancel" : payResult;
	}
}
