/*
 * Groups the names of a location, area, building, unit and house with a numeric house_id, each
 * behind a plain getter and setter.
 */
package com.gardarel.bean;

public class BuildingInfo {
	private String location_name;
	private String area_name;
	private String building_name;
	private String units_name;
	private String house_name;
	/**
	 * house_id is an int, so it reads 0 rather than null when never set, while the name fields
	 * read null; CodeInfo, by contrast, stores its house_id as a String.
	 */
	private int house_id;
	public String getLocation_name() {
		return location_name;
	}
	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getBuilding_name() {
		return building_name;
	}
	public void setBuilding_name(String building_name) {
		this.building_name = building_name;
	}
	public String getUnits_name() {
		return units_name;
	}
	public void setUnits_name(String units_name) {
		this.units_name = units_name;
	}
	public String getHouse_name() {
		return house_name;
	}
	public void setHouse_name(String house_name) {
		this.house_name = house_name;
	}
	public int getHouse_id() {
		return house_id;
	}
	public void setHouse_id(int house_id) {
		this.house_id = house_id;
	}
}
