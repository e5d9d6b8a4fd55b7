package com.gardarel.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The old generation's toast: short, in the middle of the screen. A new text replaces the one
 * still showing instead of queueing behind it.
 */
public class ShowToastView {

	private static ShowToastView instance;

	private static Toast sToast;

	private ShowToastView() {
	}

	public static synchronized ShowToastView getInstance() {
		if (instance == null) {
			instance = new ShowToastView();
		}
		return instance;
	}

	public static void showToastToCenter(Context context, String text) {
		if (context == null) {
			return;
		}
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		sToast.setGravity(Gravity.CENTER, 0, 0);
		sToast.show();
	}
}
