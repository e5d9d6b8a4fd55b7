package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

/**
 * Stand-in for the UnionPay plugin's payment screen. It shows nothing and takes no payment: it
 * finishes at once with the result the app reads, "pay_result" = "cancel" unless a test set
 * another answer in UPPayAssistEx. It needs a manifest entry, as the plugin's screen does.
 */
public class PayActivity extends Activity {

	public static final String EXTRA_TN = "tn";
	public static final String EXTRA_MODE = "mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", UPPayAssistEx.getStandInPayResult());
		setResult(RESULT_OK, data);
		finish();
	}
}
