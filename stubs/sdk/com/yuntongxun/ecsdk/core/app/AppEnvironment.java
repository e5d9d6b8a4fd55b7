package com.yuntongxun.ecsdk.core.app;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stand-in for the Yuntongxun VoIP SDK's shared environment: the application context and its
 * AudioManager, set when ECDevice is initialised (both null before).
 */
public class AppEnvironment {

	private static final AppEnvironment INSTANCE = new AppEnvironment();

	public AudioManager audioManager;
	private Context context;

	public static AppEnvironment getInstance() {
		return INSTANCE;
	}

	public static Context getContext() {
		return INSTANCE.context;
	}

	public void init(Context context) {
		this.context = context;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
