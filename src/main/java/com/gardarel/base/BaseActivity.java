/*
 * Gives activities a shared portrait, title-less setup: onCreate registers the instance with the
 * AppManager singleton, reads the device ID into szImei and calls the subclass's initWidget last.
 * onResume and onStop keep isActive in step with whether the app's process is in the foreground,
 * judged from ActivityManager's running-process list. Helpers send analytics events when
 * Constant.XTA_STATUS is on, build progress dialogs by id, and read the stored phone number.
 */
package com.gardarel.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.gardarel.utils.config.Constant;
import com.tencent.stat.StatService;

import java.util.List;
import java.util.Properties;

public abstract class BaseActivity extends Activity implements View.OnClickListener{
	
	public static final int PROCESS_DIALOG = 0;           //processing dialog
	
	public static final int DELETE_DIALOG = 1;         //delete dialog
	
	public static final int DELETE_STATUS = 2;         //connecting dialog
	
	public static final int DELETE_DATA = 3;         //clearing data dialog
	
	private static final String TAG = BaseActivity.class.getSimpleName();
	
	protected String device_id;
	
	protected AppManager appManager;
	/**
	 * Client source identifier
	 */
	protected String client_from_id = "1";
	/**
	 * Device IMEI
	 */
	protected String szImei = "";
	
	/**
	 * Starts false for each instance; onResume sets it, and onStop clears it only when
	 * isAppOnForeground returns false.
	 */
	public boolean isActive = false;//whether the app is in the foreground
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, which is why initWidget
		// runs only at the end of onCreate.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppManager.getInstance().addActivity(this);
		appManager = AppManager.getInstance();
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId can return null when no ID is available, which replaces the empty-string
		// default.
		szImei = TelephonyMgr.getDeviceId();
		this.initWidget();
	}
	public abstract void initWidget();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}
	@SuppressWarnings("unused")
	private void logUseMemory()
	{
		long total	= Runtime.getRuntime().totalMemory();
		long free	= Runtime.getRuntime().freeMemory();
		long isuse	= total - free;
		StringBuffer strlog = new StringBuffer();
		strlog.append(getClass().getName()).append("====")
		.append("\u603b\u5185\u5b58:").append(total).append(";")
		.append("\u5df2\u7528\u5185\u5b58:").append(isuse).append(";")
		.append("\u81ea\u7531\u5185\u5b58:").append(free);
		Log.v("\u5185\u5b58\u4f7f\u7528\u60c5\u51b5", strlog.toString());
	}
	
	public void sendTrackerEvent(String eventId) {
		// With Constant.XTA_STATUS false, nothing is sent.
		if (Constant.XTA_STATUS) {
			StatService.trackCustomEvent(this, eventId, "");
		}
	}

	public void sendTrackerEvent(String eventId, String eventValue) {
		if (Constant.XTA_STATUS) {
			// Sent as one key-value pair, eventId mapped to eventValue; Properties throws
			// NullPointerException on a null key or value.
			Properties prop = new Properties();
			prop.setProperty(eventId, eventValue);
			StatService.trackCustomKVEvent(this, eventId, prop);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returned as null for any id the switch does not handle.
		Dialog 	dialog = null;
		switch (id) {
		case PROCESS_DIALOG:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setMessage("\u6b63\u5728\u5904\u7406\u4e2d");
			((ProgressDialog)dialog).setIndeterminate(true);
			((ProgressDialog)dialog).setCancelable(true);
			break;
		// This dialog and the DELETE_DATA one are not cancelable, so the back key does not dismiss
		// them; the other dialogs are cancelable.
		case DELETE_DIALOG:
			ProgressDialog dialogDelete= new ProgressDialog(this);
			dialogDelete.setMessage("\u5220\u9664!");
			dialogDelete.setIndeterminate(true);
			dialogDelete.setCancelable(false);
			dialog=dialogDelete;
			break;
		case DELETE_STATUS:
			ProgressDialog dialog_status= new ProgressDialog(this);
			dialog_status.setMessage("\u6b63\u5728\u62fc\u547d\u8fde\u63a5...");
			dialog_status.setIndeterminate(true);
			dialog_status.setCancelable(true);
			dialog=dialog_status;
			break;	
		case DELETE_DATA:
			ProgressDialog crearData = new ProgressDialog(this);
			crearData.setMessage("\u6b63\u5728\u6e05\u7a7a\u6570\u636e...");
			crearData.setIndeterminate(true);
			crearData.setCancelable(false);
			dialog=crearData;
			break;	
		// Id 4 has no named constant and builds another cancelable, indeterminate progress dialog.
		case 4:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setMessage("\u6b63\u5728\u9000\u51fa\u767b\u5f55...");
			((ProgressDialog)dialog).setIndeterminate(true);
			((ProgressDialog)dialog).setCancelable(true);
		}	
		return dialog;
	}
	public String getUserName()
	{
		SharedPreferences user = getSharedPreferences("userLogin",
				Context.MODE_PRIVATE);
		String phone = user.getString("phone", "");
		// A stored "0" is treated like a missing phone, so both come back as the empty string.
		if (phone==null||phone.equals("0")) {
			phone = "";
		}
		return phone;
	}
	
	  @Override  
	  protected void onStop() 
	  {  
	    super.onStop();  
	    if (!isAppOnForeground()) 
	    {// app has gone to the background  
	        isActive = false; 
	        
	    }  
	    Log.i(TAG, "isActive:"+isActive);
	  }  

	@Override  
	protected void onResume() 
	{  
		super.onResume();  
		// Every resume marks the activity active, whether this is the first resume or a return
		// after onStop cleared the flag.
		if (!isActive) 
		{ // coming back from the background
			isActive = true;  
		}
		Log.i(TAG, "isActive:"+isActive);
	} 
	/**
	 * Decides from the first running process named after the package: true only if its importance
	 * is IMPORTANCE_FOREGROUND. So IMPORTANCE_VISIBLE gives false, and so does having no matching
	 * process.
	 */
	public boolean isAppOnForeground() 
	{  
		// Returns a list of application processes that are running on the device  
	  
		ActivityManager activityManager = (ActivityManager) getApplicationContext()  
		.getSystemService(Context.ACTIVITY_SERVICE);  
		String packageName = getApplicationContext().getPackageName();  
	  
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
		.getRunningAppProcesses();  
		// getRunningAppProcesses may return null, which is reported here as not in the foreground.
		if (appProcesses == null)  
		return false;
		// Only this app's own process decides the result
		for (RunningAppProcessInfo appProcess : appProcesses) 
		{  
			// The name of the process that this object is associated with.  
			if (appProcess.processName.equals(packageName)  
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
				Log.i("\u540e\u53f0", appProcess.processName);
			return true;  
			}
			else if (appProcess.processName.equals(packageName))
			{
				Log.i("\u524d\u53f0", appProcess.processName);
				return false;
			}
		}  
		return false;  
	 }
	/**
	 * True only when the package's process has importance exactly IMPORTANCE_BACKGROUND. A process
	 * at IMPORTANCE_VISIBLE therefore counts as neither foreground for isAppOnForeground nor
	 * background here.
	 */
	public static boolean isBackground(Context context) {  
        ActivityManager activityManager  = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);  
        List<RunningAppProcessInfo> appProcesses = activityManager  
                .getRunningAppProcesses();  
        for (RunningAppProcessInfo appProcess : appProcesses) {  
            if (appProcess.processName.equals(context.getPackageName())) {  
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) { 
                	Log.i("\u540e\u53f0", appProcess.processName);
                    return true;  
                }else{ 
                	Log.i("\u524d\u53f0", appProcess.processName);
                    return false;  
                }  
            }  
        }  
        // No process named after the package means not in the background.
        return false;  
    }  
}
