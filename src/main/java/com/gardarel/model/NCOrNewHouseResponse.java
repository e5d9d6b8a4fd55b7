/*
 * Serializable holder for one house binding record, mixing an int id with string ids, a payment
 * flag and a binding-state code. A toString override lists every field for logging or debugging.
 */
package com.gardarel.model;

import java.io.Serializable;

public class NCOrNewHouseResponse implements Serializable {
	private int yl_house_id;// 预约房屋id
	private String nc_house_id;// 住宅小区 房屋编号
	private String if_pay;// 标识，判断用户是否缴费（可添加房屋协议）
	private String new_house_id;// 预约房屋id
	private String house_name;// 预约房屋名称
	/**
	 * Kept as a String, so the listed state codes must be compared as text, for example
	 * "0".equals(if_delete).
	 */
	private String if_delete;// 房屋绑定的状态：0、已绑定，1、申请绑定，2，绑定失败,3、申请失败,4已解绑，未绑定（房屋里面没有的）
	public int getYl_house_id() {
		return yl_house_id;
	}

	public void setYl_house_id(int yl_house_id) {
		this.yl_house_id = yl_house_id;
	}

	public String getNc_house_id() {
		return nc_house_id;
	}

	public void setNc_house_id(String nc_house_id) {
		this.nc_house_id = nc_house_id;
	}

	public String getIf_pay() {
		return if_pay;
	}

	public void setIf_pay(String if_pay) {
		this.if_pay = if_pay;
	}

	public String getNew_house_id() {
		return new_house_id;
	}

	public void setNew_house_id(String new_house_id) {
		this.new_house_id = new_house_id;
	}

	public String getHouse_name() {
		return house_name;
	}

	public void setHouse_name(String house_name) {
		this.house_name = house_name;
	}

	public String getIf_delete() {
		return if_delete;
	}

	public void setIf_delete(String if_delete) {
		this.if_delete = if_delete;
	}

	/**
	 * Builds the text by direct concatenation, so null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "NCOrNewHouseResponse [yl_house_id=" + yl_house_id
				+ ", nc_house_id=" + nc_house_id + ", if_pay=" + if_pay
				+ ", new_house_id=" + new_house_id + ", house_name="
				+ house_name + ", if_delete=" + if_delete + "]";
	}

}
