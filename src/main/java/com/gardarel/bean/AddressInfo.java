/*
 * Holds one address record, filled field by field through its setters. Each level from estate down
 * to house has an int id and a string name. Unset ints read 0 and unset strings read null, so a
 * reader cannot tell a missing id from a real 0.
 */
package com.gardarel.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 住址信息（小区、区、栋、单元、房号），由 SLDataUtils 逐字段解析
 */
public class AddressInfo {
	/**
	 * The ids are plain ints that default to 0. Only house_id can be read back through a getter.
	 */
	private int location_id;
	private String location_name;
	private int area_id;
	private String area_name;
	private int building_id;
	private String building_name;
	private int units_id;
	/**
	 * An int that defaults to 0 until setUser_type is called.
	 */
	private int user_type;
	private String units_name;
	private int house_id;
	private String house_name;
	private String b;
	private String f;
	private String r;
	/**
	 * A list of string-to-string maps. It is held as passed and stays null until set, so callers
	 * must check for null.
	 */
	private List<HashMap<String,String>> userList;

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public void setBuilding_id(int building_id) {
		this.building_id = building_id;
	}

	public String getBuilding_name() {
		return building_name;
	}

	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
	}

	public void setUnits_id(int units_id) {
		this.units_id = units_id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public String getUnits_name() {
		return units_name;
	}

	public void setUnits_name(String units_name) {
		this.units_name = units_name;
	}

	/**
	 * Reads 0 when the record never received a house id.
	 */
	public int getHouse_id() {
		return house_id;
	}

	public void setHouse_id(int house_id) {
		this.house_id = house_id;
	}

	public String getHouse_name() {
		return house_name;
	}

	public void setHouse_name(String house_name) {
		this.house_name = house_name;
	}

	public void setB(String b) {
		this.b = b;
	}

	public void setF(String f) {
		this.f = f;
	}

	public void setR(String r) {
		this.r = r;
	}

	/**
	 * Returns the same list object, so changes made through it change this record.
	 */
	public List<HashMap<String,String>> getUserList() {
		return userList;
	}

	public void setUserList(List<HashMap<String,String>> userList) {
		this.userList = userList;
	}
}
