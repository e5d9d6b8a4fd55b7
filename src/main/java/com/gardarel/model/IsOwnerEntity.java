/*
 * Wraps one int, isOwner, which reads 0 when it was never set.
 */
package com.gardarel.model;

/**
 * 是否业主
 */
public class IsOwnerEntity {
	private int isOwner;

	public int getIsOwner() {
		return isOwner;
	}
}
