/*
 * Serializable holder for an order summary: a total price and the list of house-owner records it
 * covers.
 */
package com.gardarel.model;

import java.io.Serializable;
import java.util.List;

public class MineOrderModel implements Serializable {
	private static final long serialVersionUID = -8606583176254714142L;
	/**
	 * Fixed label string, the same for every instance.
	 */
	public static final String TAG = "MineOrderModel";
	/**
	 * A String, so any arithmetic on the total needs parsing by the caller.
	 */
	private String totalPrice;
	private List<HouseOwnersInfo> houselist;

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<HouseOwnersInfo> getHouselist() {
		return houselist;
	}

	public void setHouselist(List<HouseOwnersInfo> houselist) {
		this.houselist = houselist;
	}
}
