package com.gardarel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.gardarel.application.ZMKMApplication;
import com.gardarel.utils.Constants;
import com.gardarel.widget.ZmkmProgressBar;
import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * Base of the new generation's screens: no title bar, registers the screen in
 * ZMKMApplication.activityList (which CommonUtils.finishAllActivity closes), holds the screen's
 * busy dialog, and sends the statistics events while Constants.XTA_STATUS is on.
 */
public class BaseActivity extends FragmentActivity {

	private ZmkmProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screens draw their own title bars; this must come before their setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ZMKMApplication app = ZMKMApplication.getInstance();
		if (app != null) {
			app.activityList.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		ZMKMApplication app = ZMKMApplication.getInstance();
		if (app != null) {
			app.activityList.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * Shows the busy dialog with the message; a second call while it shows only changes the text.
	 */
	public void showProgress(String message) {
		if (isFinishing()) {
			return;
		}
		if (mProgress == null) {
			mProgress = ZmkmProgressBar.getInstance(this);
			mProgress.setSpinnerType(0);
		}
		mProgress.setMessage(message);
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	public void dismissProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	public void sendTrackerEvent(String eventId) {
		if (Constants.XTA_STATUS) {
			StatService.trackCustomEvent(this, eventId, "");
		}
	}

	/**
	 * An event with one value, sent as the property eventId = eventValue.
	 */
	public void sendTrackerEvent(String eventId, String eventValue) {
		if (Constants.XTA_STATUS) {
			Properties prop = new Properties();
			prop.setProperty(eventId, eventValue);
			StatService.trackCustomKVEvent(this, eventId, prop);
		}
	}
}
