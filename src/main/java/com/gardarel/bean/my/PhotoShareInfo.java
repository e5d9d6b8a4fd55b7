/*
 * Serializable bean for one photo share. The id, user id, description, date, state and top flag
 * are all kept as strings, alongside a list of PhotoShareImageInfo entries. The accessors only
 * store and return values, with no parsing or checks.
 */
package com.gardarel.bean.my;

import java.io.Serializable;
import java.util.List;

public class PhotoShareInfo implements Serializable{
	private String share_id;
	private String user_id;
	private String share_desc;
	private String share_dt;
	private String share_state;
	private String is_top;
	private List<PhotoShareImageInfo> ImageList;
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getShare_desc() {
		return share_desc;
	}
	public void setShare_desc(String share_desc) {
		this.share_desc = share_desc;
	}
	public String getShare_dt() {
		return share_dt;
	}
	public void setShare_dt(String share_dt) {
		this.share_dt = share_dt;
	}
	public String getShare_state() {
		return share_state;
	}
	public void setShare_state(String share_state) {
		this.share_state = share_state;
	}
	public String getIs_top() {
		return is_top;
	}
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
	public List<PhotoShareImageInfo> getImageList() {
		return ImageList;
	}
	/**
	 * Stores the caller's list reference directly, so later changes to that list show through
	 * getImageList, and getImageList returns the same list object.
	 */
	public void setImageList(List<PhotoShareImageInfo> imageList) {
		ImageList = imageList;
	}

}
