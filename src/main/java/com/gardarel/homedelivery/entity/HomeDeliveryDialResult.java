/*
 * Holds only the id of a dial record, read-only.
 */
package com.gardarel.homedelivery.entity;

/**
 * 送货上门拨号记录的结果
 */
public class HomeDeliveryDialResult {
	private String id;

	public String getId() {
		return id;
	}
}
