/*
 * Mutable holder for one house record: it combines int counters, a BuildingInfo reference and
 * string fields for status and a lock period, each read and written through a plain getter and
 * setter.
 */
package com.gardarel.bean;

public class MyHouses
{
	// 我的房子界面，id
	private int house_id;
	public int getHouse_id()
	{
		return house_id;
	}

	public void setHouse_id(int house_id)
	{
		this.house_id = house_id;
	}

	/**
	 * The int fields default to 0, so an unset count can't be told apart from a real zero;
	 * house_id behaves the same way.
	 */
	private int apply_count;
	private int member_count;
	/**
	 * The BuildingInfo reference is stored as given, not copied.
	 */
	private BuildingInfo buildingInfo;
	/**
	 * user_state and user_type are free strings, with no check on their values.
	 */
	private String user_state;
	private String user_type;
	/**
	 * The lock start and end are plain strings; nothing here parses them or checks that the start
	 * comes before the end.
	 */
	private String lock_begindt;
	private String lock_enddt;

	public int getApply_count()
	{
		return apply_count;
	}

	public void setApply_count(int apply_count)
	{
		this.apply_count = apply_count;
	}

	public int getMember_count()
	{
		return member_count;
	}

	public void setMember_count(int member_count)
	{
		this.member_count = member_count;
	}

	public BuildingInfo getBuildingInfo()
	{
		return buildingInfo;
	}

	public void setBuildingInfo(BuildingInfo buildingInfo)
	{
		this.buildingInfo = buildingInfo;
	}

	public String getUser_state()
	{
		return user_state;
	}

	public void setUser_state(String user_state)
	{
		this.user_state = user_state;
	}

	public String getUser_type()
	{
		return user_type;
	}

	public void setUser_type(String user_type)
	{
		this.user_type = user_type;
	}

	public String getLock_begindt()
	{
		return lock_begindt;
	}

	public void setLock_begindt(String lock_begindt)
	{
		this.lock_begindt = lock_begindt;
	}

	public String getLock_enddt()
	{
		return lock_enddt;
	}

	public void setLock_enddt(String lock_enddt)
	{
		this.lock_enddt = lock_enddt;
	}
}
