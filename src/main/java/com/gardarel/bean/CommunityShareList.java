/*
 * Holds one neighbourhood share as received: its text, time, author, counters and flags. It also
 * holds two lists, the share's pictures and the replies under it. The lists are held as passed and
 * are null until set.
 */
package com.gardarel.bean;

import com.gardarel.bean.my.PhotoShareImageInfo;

import java.util.List;

/**
 * 邻里分享（一条分享及其评论），由 SLDataUtils 逐字段解析
 */
public class CommunityShareList {
	/**
	 * An int id, while the author's user_id is a string, so the two are compared in different
	 * ways.
	 */
	private int share_id;
	private String share_desc;
	private String share_dt;
	private String user_id;
	/**
	 * Kept as a string, so a check must compare text, not a number.
	 */
	private String is_top;
	private String user_name;
	private String user_tel;
	private String avatar_url;
	/**
	 * Both counters are ints that default to 0 until set.
	 */
	private int commend_num;
	private int comment_num;
	/**
	 * A string, not a boolean, so "liked" means whatever text the source sends.
	 */
	private String like;
	/**
	 * A plain boolean that defaults to false. Nothing in this class reads or sets it except its
	 * own accessors.
	 */
	private boolean tag;
	/**
	 * Uses the same element type as MyGridAdapter's list, which treats a null list as empty.
	 */
	private List<PhotoShareImageInfo> imginfos;
	/**
	 * Each reply carries its own list of pictures.
	 */
	private List<HomePageCommentTakeList> listInfo;

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public int getCommend_num() {
		return commend_num;
	}

	public void setCommend_num(int commend_num) {
		this.commend_num = commend_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	public List<PhotoShareImageInfo> getImginfos() {
		return imginfos;
	}

	public void setImginfos(List<PhotoShareImageInfo> imginfos) {
		this.imginfos = imginfos;
	}

	public List<HomePageCommentTakeList> getListInfo() {
		return listInfo;
	}

	public void setListInfo(List<HomePageCommentTakeList> listInfo) {
		this.listInfo = listInfo;
	}
}
