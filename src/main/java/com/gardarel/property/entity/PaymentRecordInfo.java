/*
 * Serializable bean of string fields plus an int doc_state, each with a plain getter and setter.
 * PaymentRecordMainListAdapter reads it for each row: doc_netamt is parsed as a decimal, doc_state
 * values 2 and 3 choose a label, and nc_begindt and nc_enddt must both be non-empty for the period
 * row to show.
 */
package com.gardarel.property.entity;

import java.io.Serializable;

public class PaymentRecordInfo implements Serializable {

	private static final long serialVersionUID = -4417666059616522491L;

	private String nc_house_name;

	private String docno;

	private String nc_mouthnum;

	private String doc_reamt;

	/**
	 * Kept as text; PaymentRecordMainListAdapter.getMoney turns it into a two-decimal amount and
	 * shows nothing for text that is not a number.
	 */
	private String doc_netamt;

	/**
	 * This is an int, so an unset state reads 0 and falls into the adapter's default case, which
	 * clears the label.
	 */
	private int doc_state;

	private String doc_dt;

	private String pay_dt;

	private String nc_dt;

	private String nc_begindt;

	private String nc_enddt;

	public String getNc_house_name() {
		return nc_house_name;
	}

	public void setNc_house_name(String nc_house_name) {
		this.nc_house_name = nc_house_name;
	}

	public String getDocno() {
		return docno;
	}

	public void setDocno(String docno) {
		this.docno = docno;
	}

	public String getNc_mouthnum() {
		return nc_mouthnum;
	}

	public void setNc_mouthnum(String nc_mouthnum) {
		this.nc_mouthnum = nc_mouthnum;
	}

	public String getDoc_reamt() {
		return doc_reamt;
	}

	public void setDoc_reamt(String doc_reamt) {
		this.doc_reamt = doc_reamt;
	}

	public String getDoc_netamt() {
		return doc_netamt;
	}

	public void setDoc_netamt(String doc_netamt) {
		this.doc_netamt = doc_netamt;
	}

	public int getDoc_state() {
		return doc_state;
	}

	public void setDoc_state(int doc_state) {
		this.doc_state = doc_state;
	}

	public String getDoc_dt() {
		return doc_dt;
	}

	public void setDoc_dt(String doc_dt) {
		this.doc_dt = doc_dt;
	}

	public String getPay_dt() {
		return pay_dt;
	}

	public void setPay_dt(String pay_dt) {
		this.pay_dt = pay_dt;
	}

	public String getNc_dt() {
		return nc_dt;
	}

	public void setNc_dt(String nc_dt) {
		this.nc_dt = nc_dt;
	}

	public String getNc_begindt() {
		return nc_begindt;
	}

	public void setNc_begindt(String nc_begindt) {
		this.nc_begindt = nc_begindt;
	}

	public String getNc_enddt() {
		return nc_enddt;
	}

	public void setNc_enddt(String nc_enddt) {
		this.nc_enddt = nc_enddt;
	}
}
