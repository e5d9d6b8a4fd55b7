package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. There is no map engine or tile server: it only
 * records that the map was initialised.
 */
public class SDKInitializer {

	private static boolean sInitialized = false;

	public static void initialize(Context context) {
		sInitialized = true;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}
}
