/*
 * Serializable string holder for one bill, whose six public fields can also be reached through
 * getters and setters.
 */
package com.gardarel.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the id used for serialization follows the shape of the
 * class.
 */
public class OrderInfo implements Serializable {
	public String bill_id;
	public String audit_status;
	/**
	 * money is text, so any arithmetic needs the caller to parse it first.
	 */
	public String money;
	public String when_long;
	/**
	 * The field name is capitalized, so setAddress can assign it without this; the lowercase
	 * parameter is a distinct name.
	 */
	public String Address;
	public String date;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getWhen_long() {
		return when_long;
	}
	public void setWhen_long(String when_long) {
		this.when_long = when_long;
	}
	public String getBill_id() {
		return bill_id;
	}
	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}
	public String getAudit_status() {
		return audit_status;
	}
	public void setAudit_status(String audit_status) {
		this.audit_status = audit_status;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
