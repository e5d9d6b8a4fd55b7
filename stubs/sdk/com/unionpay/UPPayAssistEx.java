package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Stand-in for the UnionPay payment plugin. No UnionPay plugin or server is reached: startPay
 * opens the stand-in PayActivity, which at once returns the activity result the app reads, with
 * "pay_result" set to "cancel", so nothing is ever paid.
 */
public class UPPayAssistEx {

	public static final int PLUGIN_VALID = 0;

	/** The request code the plugin's result comes back with. */
	public static final int REQUEST_CODE = 10;

	/**
	 * spId, sysProvider, the server's order number tn and the environment mode are not used: the
	 * stand-in plugin screen takes no payment.
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE);
		return PLUGIN_VALID;
	}
}
