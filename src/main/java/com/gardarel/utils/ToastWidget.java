/*
 * Shows centered toasts whose view is a TextView with a drawable background, fixed padding and
 * 16sp white text. The int overload resolves a string resource and delegates to the String
 * overload, which drops one exact message. The other two methods show any text, one with a
 * duration the caller chooses.
 */
package com.gardarel.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarel.R;

public class ToastWidget {
	public static void newToast(int i, Context context) {
		newToast(context.getResources().getString(i), context);
	}

	public static void newToast(String s, Context context) {
		// Nothing is shown for this exact message text.
		if ("用户身份不正确".equals(s)) {
			return;
		} else {
			Toast toast = new Toast(context);
			// Toast treats any duration other than LENGTH_LONG as short, so 200 gives the short
			// display time, not 200 ms.
			toast.setDuration(200);
			toast.setGravity(Gravity.CENTER, 0, 0);
			// -2 is LayoutParams.WRAP_CONTENT for both width and height.
			android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
					-2, -2);
			TextView textview = new TextView(context);
			textview.setPadding(20, 10, 20, 10);
			textview.setBackgroundResource(R.drawable.tishizujian);
			textview.setLayoutParams(layoutparams);
			textview.setTextSize(16F);
			// -1 is the ARGB int 0xFFFFFFFF, opaque white.
			textview.setTextColor(-1);
			textview.setGravity(Gravity.CENTER);
			textview.setText(s);
			toast.setView(textview);
			toast.show();
		}
	}

	public static void newToast(String s, Context context,int duration) {

			Toast toast = new Toast(context);
			// Only LENGTH_SHORT or LENGTH_LONG give distinct display times.
			toast.setDuration(duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
					-2, -2);
			TextView textview = new TextView(context);
			textview.setPadding(20, 10, 20, 10);
			textview.setBackgroundResource(R.drawable.tishizujian);
			textview.setLayoutParams(layoutparams);
			textview.setTextSize(16F);
			textview.setTextColor(-1);
			textview.setGravity(Gravity.CENTER);
			textview.setText(s);
			toast.setView(textview);
			toast.show();
	}

	/**
	 * Centers with zero offsets, so it looks the same as newToast(String, Context), except that no
	 * message is filtered.
	 */
	public static void newToastOffsetRight(String string, Context context) {
		Toast toast = null;
		toast = new Toast(context);
		toast.setDuration(200);
		toast.setGravity(Gravity.CENTER, 0, 0);
		android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
				-2, -2);
		TextView textView = new TextView(context);
		textView.setPadding(20, 10, 20, 10);
		textView.setBackgroundResource(R.drawable.tishizujian);
		textView.setLayoutParams(layoutparams);
		textView.setTextSize(16F);
		textView.setTextColor(-1);
		textView.setGravity(Gravity.CENTER);
		textView.setText(string);
		toast.setView(textView);
		toast.show();
	}
}
