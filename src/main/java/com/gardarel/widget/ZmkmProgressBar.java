package com.gardarel.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The new generation's busy dialog: a ProgressDialog with a message ("加载中") and a spinner.
 * Each screen gets its own dialog from getInstance and dismisses it when its answer arrives.
 */
public class ZmkmProgressBar extends ProgressDialog {

	public ZmkmProgressBar(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * A new dialog for the screen; it is not shown yet.
	 */
	public static ZmkmProgressBar getInstance(Context context) {
		return new ZmkmProgressBar(context);
	}

	/**
	 * ProgressDialog.STYLE_SPINNER (0) for a spinner, STYLE_HORIZONTAL (1) for a bar.
	 */
	public void setSpinnerType(int type) {
		setProgressStyle(type);
	}
}
