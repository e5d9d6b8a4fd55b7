/*
 * Describes one category with uuid, name, two long timestamps, an int status and a select flag.
 * LlhzSeachTypeAdapter reads the flag to choose each cell's colours.
 */
package com.gardarel.llhz.entity;

/**
 * 联联互助物品分类
 */
public class NeighbourCategoryEntity {
	private String uuid;
	private String name;
	/**
	 * createdTime, modifiedTime and status have setters but no getters here, so they can be
	 * written but not read back through this class.
	 */
	private long createdTime;
	private long modifiedTime;
	private int status;
	/**
	 * Starts false, so a new category shows as unselected until setSelect(true) is called.
	 */
	private boolean select;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
