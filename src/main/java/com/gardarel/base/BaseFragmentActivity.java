/*
 * Gives FragmentActivity subclasses the same portrait, title-less setup as BaseActivity. onCreate
 * registers the instance with AppManager, caches the ShowToastView singleton in pubToast, and
 * calls initWidget last, after the window feature request.
 */
package com.gardarel.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gardarel.utils.config.Constant;
import com.gardarel.view.ShowToastView;
import com.tencent.stat.StatService;

public abstract class BaseFragmentActivity extends FragmentActivity {
	
	protected ShowToastView pubToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppManager.getInstance().addActivity(this);
		pubToast = ShowToastView.getInstance();
		this.initWidget();
	}
	public abstract void initWidget();
	
	public void sendTrackerEvent(String eventId) {
		// Events are dropped unless Constant.XTA_STATUS is true.
		if (Constant.XTA_STATUS) {
			StatService.trackCustomEvent(this, eventId, "");
		}
	}
}
