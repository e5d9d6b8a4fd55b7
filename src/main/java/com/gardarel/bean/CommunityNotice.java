/*
 * Holds one notice as fourteen strings and four ints, with plain getters and setters and no
 * validation. The int fields notice_id, is_func, notice_type and act_end read 0 when unset; the
 * string fields read null.
 */
package com.gardarel.bean;

public class CommunityNotice {

	private int notice_id;// 主键
	private String notice_title;// 资讯标题
	/**
	 * notice_url and imageUrl are separate fields, so setting one never fills the other.
	 */
	private String notice_url;// 附件URL
	private String notice_desc;// 资讯描述
	private String notice_attach;// 资讯附加属性
	private String notice_dt;// 资讯创建时间
	private String imageUrl;
	private String time_dt;
	private String area_id;
	private String key_id;//关键词主键
	/**
	 * key_color is a plain string, and no color format is checked.
	 */
	private String key_color;//关键词颜色
	private String key_word;//关键词
	/**
	 * reader_num is a string, so any count in it must be parsed before arithmetic, and an unset
	 * value is null, not 0.
	 */
	private String reader_num;//阅读人数/活动所需积分
	private String notice_file;//内容文件
	/**
	 * is_func and act_end are ints rather than booleans, and this class gives no meaning to any
	 * particular value.
	 */
	private int is_func;//是否限制用户访问
	private int notice_type;//广告类型
    /**
     * act_eddt is stored as text alongside the int act_end, and nothing here keeps the two
     * consistent.
     */
    private String act_eddt;//活动结束时间
    private int act_end;//活动是否结束

	public String getAct_eddt() {
		return act_eddt;
	}
	public void setAct_eddt(String act_eddt) {
		this.act_eddt = act_eddt;
	}
	public int getAct_end() {
		return act_end;
	}
	public void setAct_end(int act_end) {
		this.act_end = act_end;
	}
	public int getIs_func() {
		return is_func;
	}
	public int getNotice_type() {
		return notice_type;
	}
	public void setNotice_type(int notice_type) {
		this.notice_type = notice_type;
	}
	public void setIs_func(int is_func) {
		this.is_func = is_func;
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getNotice_file() {
		return notice_file;
	}
	public void setNotice_file(String notice_file) {
		this.notice_file = notice_file;
	}
	public String getKey_id() {
		return key_id;
	}
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	public String getKey_color() {
		return key_color;
	}
	public void setKey_color(String key_color) {
		this.key_color = key_color;
	}
	public String getKey_word() {
		return key_word;
	}
	public void setKey_word(String key_word) {
		this.key_word = key_word;
	}
	public String getReader_num() {
		return reader_num;
	}
	public void setReader_num(String reader_num) {
		this.reader_num = reader_num;
	}
	public String getTime_dt() {
		return time_dt;
	}

	public void setTime_dt(String time_dt) {
		this.time_dt = time_dt;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_url() {
		return notice_url;
	}

	public void setNotice_url(String notice_url) {
		this.notice_url = notice_url;
	}

	public String getNotice_desc() {
		return notice_desc;
	}

	public void setNotice_desc(String notice_desc) {
		this.notice_desc = notice_desc;
	}

	public String getNotice_attach() {
		return notice_attach;
	}

	public void setNotice_attach(String notice_attach) {
		this.notice_attach = notice_attach;
	}

	public String getNotice_dt() {
		return notice_dt;
	}

	public void setNotice_dt(String notice_dt) {
		this.notice_dt = notice_dt;
	}

}
