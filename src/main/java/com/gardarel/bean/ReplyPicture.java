/*
 * Holds two attachment strings for one reply picture, a full one and a small one, set and read on
 * their own; setting one never updates the other.
 */
package com.gardarel.bean;

public class ReplyPicture
{
	 private String scmt_attach;
	 private String small_scmt_attach;
	public String getScmt_attach()
	{
		return scmt_attach;
	}
	public void setScmt_attach(String scmt_attach)
	{
		this.scmt_attach = scmt_attach;
	}
	public String getSmall_scmt_attach()
	{
		return small_scmt_attach;
	}
	public void setSmall_scmt_attach(String small_scmt_attach)
	{
		this.small_scmt_attach = small_scmt_attach;
	}
	
}
