/*
 * Groups an AdList, a list of RelatedNews and an int comment count; the list is kept as the
 * caller's ArrayList, not a copy, and comment_num reads 0 until set.
 */
package com.gardarel.bean;

import java.util.ArrayList;

public class RelatedNewsAndAdList
{
	private AdList adList;
	private ArrayList<RelatedNews> rnList;
	private int comment_num;
	
	public AdList getAdList()
	{
		return adList;
	}
	public void setAdList(AdList adList)
	{
		this.adList = adList;
	}
	public ArrayList<RelatedNews> getRnList()
	{
		return rnList;
	}
	public void setRnList(ArrayList<RelatedNews> rnList)
	{
		this.rnList = rnList;
	}
	public int getComment_num()
	{
		return comment_num;
	}
	public void setComment_num(int comment_num)
	{
		this.comment_num = comment_num;
	}
	
}
