/*
 * Mutable record of one service merchant: ids, names, phone, service text, balance, two time
 * fields and a numeric location id, with no validation. Most fields have both a getter and a
 * setter; sup_time and location_id have only setters, so their values cannot be read back through
 * this class.
 */
package com.gardarel.bean;

/**
 * 服务商家
 */
public class ServiceList {
	private String sup_id;
	private String sup_name;
	private String service_name;
	private String phone;
	private String sup_service;
	private String balance;
	private String sup_time;
	private String service_time;
	/**
	 * The only int field, so it reads as 0 until setLocation_id is called, unlike the String
	 * fields, which start null.
	 */
	private int location_id;

	public String getSup_id() {
		return sup_id;
	}

	public void setSup_id(String sup_id) {
		this.sup_id = sup_id;
	}

	public String getSup_name() {
		return sup_name;
	}

	public void setSup_name(String sup_name) {
		this.sup_name = sup_name;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSup_service() {
		return sup_service;
	}

	public void setSup_service(String sup_service) {
		this.sup_service = sup_service;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setSup_time(String sup_time) {
		this.sup_time = sup_time;
	}

	public String getService_time() {
		return service_time;
	}

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}
}
