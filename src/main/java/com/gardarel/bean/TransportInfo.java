/*
 * Record of one transport point such as a bus or shuttle stop. Only point_name and pic have
 * getters; id, status, location and date can be set but not read back here.
 */
package com.gardarel.bean;

/**
 * 交通点（公交、班车等）
 */
public class TransportInfo {
	private String id;
	private String point_name;
	private String pic;
	private String status;
	private String location;
	private long date;

	public void setId(String id) {
		this.id = id;
	}

	public String getPoint_name() {
		return point_name;
	}

	public void setPoint_name(String point_name) {
		this.point_name = point_name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
