/*
 * Serializable fee line for a house payment list: a subtotal, a number of years and a total, each
 * a plain number with get and set.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 房屋缴费列表实体类
 *
 */
public class RoomFee implements Serializable {
	private static final long serialVersionUID = -6206360718005639531L;
	private double subtotal;// 费用小记
	private int when_long;// 年限

	/**
	 * Set independently; this class never computes it from subtotal and years, so callers keep
	 * them consistent.
	 */
	private double total;// 合计

	public double getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(double subtotal) {
		this.subtotal = subtotal;
	}

	public int getWhen_long() {
		return when_long;
	}

	public void setWhen_long(int when_long) {
		this.when_long = when_long;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
