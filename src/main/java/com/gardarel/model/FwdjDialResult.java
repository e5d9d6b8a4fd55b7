/*
 * Wraps one id string, read through a getter and never assigned here.
 */
package com.gardarel.model;

/**
 * 服务到家拨号记录的结果
 */
public class FwdjDialResult {
	private String id;

	public String getId() {
		return id;
	}
}
