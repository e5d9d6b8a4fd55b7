/*
 * Holds the fee details of an arrears case: start and end dates, prior amounts due and prepaid,
 * and a total, all kept as strings and stored as given.
 */
package com.gardarel.model;

/**
 * 费用信息实体类
 *
 */
public class MoneyInfo {
	private String arrearsStartDate;// 欠费开始时间
	private String arrearsEndDate;// 欠费结束时间
	private String shouldCharge;// 前期应缴金额
	private String prepayCharge;// 前期预缴金额
	/**
	 * Stored independently; nothing here derives it from the due or prepaid amounts, so keeping
	 * them consistent is up to the caller.
	 */
	private String totalCharge;// 解封总费用

	public String getArrearsStartDate() {
		return arrearsStartDate;
	}

	public void setArrearsStartDate(String arrearsStartDate) {
		this.arrearsStartDate = arrearsStartDate;
	}

	public String getShouldCharge() {
		return shouldCharge;
	}

	public void setShouldCharge(String shouldCharge) {
		this.shouldCharge = shouldCharge;
	}

	public String getPrepayCharge() {
		return prepayCharge;
	}

	public void setPrepayCharge(String prepayCharge) {
		this.prepayCharge = prepayCharge;
	}

	public String getTotalCharge() {
		return totalCharge;
	}

	public void setTotalCharge(String totalCharge) {
		this.totalCharge = totalCharge;
	}

	public String getArrearsEndDate() {
		return arrearsEndDate;
	}

	public void setArrearsEndDate(String arrearsEndDate) {
		this.arrearsEndDate = arrearsEndDate;
	}

}
