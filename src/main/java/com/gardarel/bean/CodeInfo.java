/*
 * Serializable record of location, area, building, unit and house ids and names, six single-letter
 * string fields, a type and a user_type, all with plain accessors. Equality and hashing use only
 * location_id and location_name. Two instances that differ in any other field are therefore equal,
 * and a HashSet keeps just one of them.
 */
package com.gardarel.bean;

import java.io.Serializable;

public class CodeInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class's fields.
	 */
	private static final long serialVersionUID = -8403078699858650614L;
	/* 客户端发送给服务器端的区域信息 */
	// 真实小区
	private String location_id;// 区域id
	private String location_name;// 区域名称
	// 围墙内部
	private String area_id;
	private String building_id;// 地址路数
	private String units_id;// 栋数
	private String house_id;// 房间号

	// 测试小区
	private String b;
	private String m;// 物业id
	private String n;// 小区id
	private String d;// 地址路数
	private String f;// 栋数
	private String r;// 房间号

	private String area_name;
	private String building_name;
	private String units_name;
	private String house_name;
	private int type;//类型
	private int user_type;
	
	public String getBuilding_name() {
		return building_name;
	}
	
	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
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

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getBuilding_id() {
		return building_id;
	}

	public void setBuilding_id(String building_id) {
		this.building_id = building_id;
	}

	public String getUnits_id() {
		return units_id;
	}

	public void setUnits_id(String units_id) {
		this.units_id = units_id;
	}

	public String getHouse_id() {
		return house_id;
	}

	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so equals(null) returns false without a separate check.
		if (!(obj instanceof CodeInfo))
			return false;
		CodeInfo s = (CodeInfo) obj;
		// Each field is compared null-safely: two nulls match, but a null and a value do not.
		return (location_id == null ? s.location_id == null : location_id.equals(s.location_id))
				&& (location_name == null ? s.location_name == null : location_name.equals(s.location_name));
	}

	@Override
	public int hashCode() {
		// Concatenation turns a null field into the text "null", so hashing never throws. It stays
		// consistent with equals because equal location_id and location_name give equal strings.
		// For example, id "12" with name "A" hashes the same string "12A" as id "1" with name
		// "2A"; that is a collision, which equals still tells apart.
		String in = location_id + location_name;
		return in.hashCode();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
