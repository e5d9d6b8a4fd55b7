/*
 * Serializable holder for one community notice or activity entry: ids, title, link, description,
 * attachment, read and comment counts, an owning department, a category code with keyword and
 * colour, and timing fields. Every accessor is a plain get or set, so any rule tying the fields
 * together lives in the code that fills or reads them.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 社区头条Model
 *
 */
public class HlcCommunitynews implements Serializable {
	/**
	 * Keeping this constant fixed lets serialized instances be read back after compatible field
	 * changes; changing it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -2505471185454300316L;
	private long comment_num;
	private String notice_id;
	private String notice_title;
	private int notice_type;
	private String notice_url;
	private String notice_desc;
	private String notice_attach;
	private int reader_num;
	/**
	 * A raw long with no unit conversion here, so its meaning depends on whoever sets it.
	 */
	private long act_end_time;
	private String dept_name;// 所属部门名称
	/**
	 * Category code that selects how the entry is shown; values outside those listed have no
	 * handling in this class and default to 0 when unset.
	 */
	private int is_func;// 社区头条和活动、投票分类使用，1：社区头条 2：社区活动
						// 3：社区投票，按照1和2正常显示，化妆品和金融超市按照颜色和名称显示，快递按照是否取走来显示，
	private String key_word; // 关键词
	private String key_color; // 对应的颜色
	/**
	 * Stored separately from the time string below, and setting one never updates the other.
	 */
	private long notice_dt;

	private String time;
	/**
	 * An int flag rather than a boolean, so callers must agree on which values mean ended; it
	 * reads 0 until set.
	 */
	private int isEnd;

	public int getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}

	public long getComment_num() {
		return comment_num;
	}

	public void setComment_num(long comment_num) {
		this.comment_num = comment_num;
	}

	public long getAct_end_time() {
		return act_end_time;
	}

	public void setAct_end_time(long act_end_time) {
		this.act_end_time = act_end_time;
	}

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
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

	public int getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(int notice_type) {
		this.notice_type = notice_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getReader_num() {
		return reader_num;
	}

	public void setReader_num(int reader_num) {
		this.reader_num = reader_num;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public int getIs_func() {
		return is_func;
	}

	public void setIs_func(int is_func) {
		this.is_func = is_func;
	}

	public String getKey_word() {
		return key_word;
	}

	public void setKey_word(String key_word) {
		this.key_word = key_word;
	}

	public String getKey_color() {
		return key_color;
	}

	public void setKey_color(String key_color) {
		this.key_color = key_color;
	}

	public long getNotice_dt() {
		return notice_dt;
	}

	public void setNotice_dt(long notice_dt) {
		this.notice_dt = notice_dt;
	}

}
