/*
 * Holds only a name. It is Serializable so that HouseOwnersInfo's members list can be serialized.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 业主
 */
public class Member implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}
}
