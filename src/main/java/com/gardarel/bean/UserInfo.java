/*
 * Serializable, mutable profile of a user or family member: ids, phone, type, session, names, sex,
 * signature, two avatar fields, state, login, house id, an index and a list of CodeInfo records.
 * Because the whole object is serialized, every field it holds must be serializable, including
 * each CodeInfo in the list, or writing it fails. phone, session_id and avatar_dt have setters
 * only.
 */
package com.gardarel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户（及家庭成员）信息，由 UrlDataUtils 逐字段解析
 */
public class UserInfo implements Serializable {
	/**
	 * Kept fixed so serialized copies still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String phone;
	private String user_type;
	private String session_id;
	private String user_nickname;
	private String user_realname;
	private String user_sex;
	private String user_sign;
	private String avatar;
	private String avatar_dt;
	private String user_state;
	private String user_login;
	private String house_id;
	/**
	 * Kept as a String, not a number; nothing here parses or bounds it.
	 */
	private String index;
	/**
	 * Held by reference: setCodeinfo keeps the caller's list and getCodeinfo hands that same list
	 * back, so changes on either side are shared.
	 */
	private List<CodeInfo> codeinfo;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAvatar_dt(String avatar_dt) {
		this.avatar_dt = avatar_dt;
	}

	public String getUser_state() {
		return user_state;
	}

	public void setUser_state(String user_state) {
		this.user_state = user_state;
	}

	public String getUser_login() {
		return user_login;
	}

	public void setUser_login(String user_login) {
		this.user_login = user_login;
	}

	public String getHouse_id() {
		return house_id;
	}

	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public List<CodeInfo> getCodeinfo() {
		return codeinfo;
	}

	public void setCodeinfo(List<CodeInfo> codeinfo) {
		this.codeinfo = codeinfo;
	}
}
