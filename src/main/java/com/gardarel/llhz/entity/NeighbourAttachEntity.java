/*
 * Holds a single attachUrl string. It is Serializable so that a serialized NeighbourEntity can
 * include its attach list.
 */
package com.gardarel.llhz.entity;

import java.io.Serializable;

/**
 * 联联互助物品的一张图片
 */
public class NeighbourAttachEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attachUrl;

	public String getAttachUrl() {
		return attachUrl;
	}
}
