/*
 * Holds two strings, servicTel and repairTel, with plain getters and setters; both read null until
 * set.
 */
package com.gardarel.bean;

public class ContactInfo {
	private String servicTel;
	private String repairTel;
	public String getServicTel() {
		return servicTel;
	}
	public void setServicTel(String servicTel) {
		this.servicTel = servicTel;
	}
	public String getRepairTel() {
		return repairTel;
	}
	public void setRepairTel(String repairTel) {
		this.repairTel = repairTel;
	}
	
}
