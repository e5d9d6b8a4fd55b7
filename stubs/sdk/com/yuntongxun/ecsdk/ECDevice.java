package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.app.AppEnvironment;

/**
 * Stand-in for the Yuntongxun VoIP SDK's entry point. It initialises at once, but there is no
 * VoIP server: a login is reported as connecting and then as failed (ECError.ERROR_NO_SERVER),
 * so the device stays offline, and calls made through its call manager never connect. Callbacks
 * come on the main thread.
 */
public class ECDevice {

	public enum ECDeviceState {
		ONLINE, OFFLINE
	}

	public enum ECConnectState {
		CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
	}

	public interface InitListener {
		void onInitialized();
	}

	public interface OnECDeviceConnectListener {
		void onConnectState(ECConnectState state, ECError error);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static boolean sInitialized = false;
	private static ECConnectState sConnectState = ECConnectState.CONNECT_FAILED;
	private static OnECDeviceConnectListener sConnectListener;
	private static ECVoIPSetupManager sSetupManager = new ECVoIPSetupManager(null);
	private static ECVoIPCallManager sCallManager = new ECVoIPCallManager();

	public static void initial(Context context, final InitListener listener) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		AppEnvironment.getInstance().init(app);
		sSetupManager = new ECVoIPSetupManager(app);
		sInitialized = true;
		if (listener != null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					listener.onInitialized();
				}
			});
		}
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
		sConnectListener = listener;
	}

	/**
	 * Reports CONNECTING, then CONNECT_FAILED: no server answers.
	 */
	public static void login(ECInitParams params) {
		setConnectState(ECConnectState.CONNECTING, null);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				setConnectState(ECConnectState.CONNECT_FAILED,
						new ECError(ECError.ERROR_NO_SERVER, "无法连接云通讯服务器"));
			}
		});
	}

	public static void logout() {
		sConnectState = ECConnectState.CONNECT_FAILED;
	}

	public static ECDeviceState getECDeviceOnlineState() {
		return sConnectState == ECConnectState.CONNECT_SUCCESS ? ECDeviceState.ONLINE : ECDeviceState.OFFLINE;
	}

	public static ECVoIPSetupManager getECVoIPSetupManager() {
		return sSetupManager;
	}

	public static ECVoIPCallManager getECVoIPCallManager() {
		return sCallManager;
	}

	private static void setConnectState(ECConnectState state, ECError error) {
		sConnectState = state;
		if (sConnectListener != null) {
			sConnectListener.onConnectState(state, error);
		}
	}
}
