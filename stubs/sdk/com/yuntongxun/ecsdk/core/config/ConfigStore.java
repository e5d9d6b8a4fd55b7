package com.yuntongxun.ecsdk.core.config;

import java.util.HashMap;

/**
 * Stand-in for the Yuntongxun VoIP SDK's per-session settings store: values by numeric key, kept
 * in memory for the life of the session.
 */
public class ConfigStore {

	private final HashMap<Integer, Object> values = new HashMap<Integer, Object>();

	public synchronized void set(int key, Object value) {
		values.put(key, value);
	}

	public synchronized Object get(int key) {
		return values.get(key);
	}
}
