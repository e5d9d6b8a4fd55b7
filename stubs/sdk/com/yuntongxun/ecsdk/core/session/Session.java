package com.yuntongxun.ecsdk.core.session;

import com.yuntongxun.ecsdk.core.config.ConfigStore;

/**
 * Stand-in for the Yuntongxun VoIP SDK's login session: holds the session's settings store.
 */
public class Session {

	private final ConfigStore configStore = new ConfigStore();

	public ConfigStore getConfigStore() {
		return configStore;
	}
}
