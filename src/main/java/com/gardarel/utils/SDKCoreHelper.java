package com.gardarel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Logs the user in to the VoIP service (door intercom and video monitoring) with the account
 * stored as "usersip", and keeps the connection state. init starts the SDK once and then logs in;
 * calling it again logs in again. With no stored account nothing is logged in and the state stays
 * CONNECT_FAILED.
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {

	private static SDKCoreHelper sInstance;

	private Context mContext;
	private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.AUTO;
	private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

	private SDKCoreHelper() {
	}

	private static synchronized SDKCoreHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SDKCoreHelper();
		}
		return sInstance;
	}

	public static void init(Context context) {
		init(context, ECInitParams.LoginMode.AUTO);
	}

	public static void init(Context context, ECInitParams.LoginMode mode) {
		SDKCoreHelper helper = getInstance();
		helper.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		helper.mMode = mode;
		if (!ECDevice.isInitialized()) {
			helper.mConnect = ECDevice.ECConnectState.CONNECTING;
			ECDevice.initial(helper.mContext, helper);
		} else {
			helper.login();
		}
	}

	public static ECDevice.ECConnectState getConnectState() {
		return getInstance().mConnect;
	}

	public static void logout() {
		ECDevice.logout();
		getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
	}

	@Override
	public void onInitialized() {
		ECDevice.setOnDeviceConnectListener(this);
		login();
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		mConnect = state;
	}

	private void login() {
		String sip = SharedPreferencesUtils.getSharedPreferences("usersip", mContext);
		if (TextUtils.isEmpty(sip)) {
			mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
			return;
		}
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(sip);
		params.setMode(mMode);
		ECDevice.login(params);
	}
}
