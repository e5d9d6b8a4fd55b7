/*
 * Serializable record of one house payment or top-up: a date string, an amount, a year count, a
 * payment-or-top-up flag and a total string. Fields are stored exactly as set.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 房屋缴费详情实体类
 *
 */
public class RoomPayment implements Serializable {
	private static final long serialVersionUID = 6695831896185361190L;
	private String date;// 缴费时间 描述 年月日 时分秒
	private double measure;// 缴纳金额
	private int when_long;// 缴费年限 非必填-当缴费为废气时 该数据 有值
	/**
	 * The capitalised field name lets the setter assign it without this, since the parameter name
	 * differs only in case.
	 */
	private int Identification;// 是否是充值 0 为缴费，1为充值
	/**
	 * A String while measure is a double, so comparing or summing them needs a parse first.
	 */
	private String total;// 金额合计

	public int getIdentification() {
		return Identification;
	}

	public void setIdentification(int identification) {
		Identification = identification;
	}

	public double getMeasure() {
		return measure;
	}

	public void setMeasure(double measure) {
		this.measure = measure;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getWhen_long() {
		return when_long;
	}

	public void setWhen_long(int when_long) {
		this.when_long = when_long;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
