/*
 * Wraps a list of Dis entries. getDis returns the list itself, which is null if it was never set.
 */
package com.gardarel.model;

import java.util.List;

/**
 * 我的优惠券
 */
public class MineCoupon {
	private List<Dis> dis;

	public List<Dis> getDis() {
		return dis;
	}

	/** 一张优惠券 */
	public static class Dis {
		private String name;
		private String money;
		private String endTime;

		public String getName() {
			return name;
		}

		public String getMoney() {
			return money;
		}

		public String getEndTime() {
			return endTime;
		}
	}
}
