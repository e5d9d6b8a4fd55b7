/*
 * Serializable record of one location choice whose identity, for equals and hashCode, rests on
 * location_id and location_name alone, so two partitions that differ only in area_id or state
 * count as equal, for example in a HashSet.
 */
package com.gardarel.bean;

import java.io.Serializable;

public class SelectPartition implements Serializable {
	private static final long serialVersionUID = 7359915770319478951L;
	private String location_id;
	private String location_name;
	private String area_id;
	private String state;

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getState() {
		return state;
	}

	/**
	 * Each of the two fields is compared null-safely: both null counts as a match, only one null
	 * does not. A null or non-SelectPartition argument fails instanceof and returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SelectPartition)) {
			return false;
		}
		SelectPartition s = (SelectPartition) obj;
		if ((this.location_id == null ? s.location_id == null : this.location_id.equals(s.location_id))
				&& (this.location_name == null ? s.location_name == null : this.location_name.equals(s.location_name))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Concatenation turns a null into the text null instead of throwing; equal objects build
		// the same string, but id 1 with name 23 and id 12 with name 3 both give 123 and merely
		// collide.
		String in = location_id + location_name;
		return in.hashCode();
	}

	public void setState(String state) {
		this.state = state;
	}
}
