/*
 * String-only holder of four fields, each read and written through a plain getter and setter with
 * no parsing or checks.
 */
package com.gardarel.bean;

public class MerchantType {
	private String cope_id;
	private String cope_name;
	/**
	 * ins_date is kept as text; nothing here parses it.
	 */
	private String ins_date;
	/**
	 * colour_values is stored as given, with no colour format checked.
	 */
	private String colour_values;

	public String getCope_id() {
		return cope_id;
	}

	public void setCope_id(String cope_id) {
		this.cope_id = cope_id;
	}

	public String getCope_name() {
		return cope_name;
	}

	public void setCope_name(String cope_name) {
		this.cope_name = cope_name;
	}

	public String getIns_date() {
		return ins_date;
	}

	public void setIns_date(String ins_date) {
		this.ins_date = ins_date;
	}

	public String getColour_values() {
		return colour_values;
	}

	public void setColour_values(String colour_values) {
		this.colour_values = colour_values;
	}

}
