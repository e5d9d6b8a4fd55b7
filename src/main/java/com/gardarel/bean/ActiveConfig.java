/*
 * Holds four string fields, act_id, actconf_name, actconf_val and actconf_dt, each with a plain
 * getter and setter. Nothing is validated, and unset fields read as null.
 */
package com.gardarel.bean;

public class ActiveConfig {
	private String act_id;
	private String actconf_name;
	private String actconf_val;
	private String actconf_dt;
	public String getAct_id() {
		return act_id;
	}
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}
	public String getActconf_name() {
		return actconf_name;
	}
	public void setActconf_name(String actconf_name) {
		this.actconf_name = actconf_name;
	}
	public String getActconf_val() {
		return actconf_val;
	}
	public void setActconf_val(String actconf_val) {
		this.actconf_val = actconf_val;
	}
	public String getActconf_dt() {
		return actconf_dt;
	}
	public void setActconf_dt(String actconf_dt) {
		this.actconf_dt = actconf_dt;
	}
	
}
