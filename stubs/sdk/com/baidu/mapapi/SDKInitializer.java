package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. There is no map engine or tile server, so there is
 * nothing to initialise.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
