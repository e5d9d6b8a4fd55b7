/*
 * Holds one service order as received. Every value is a string, including the quantity, price and
 * pay date, so any arithmetic or date check must parse them first and handle text that is not a
 * number. The setters fill it field by field, and the getters expose what the order list shows.
 */
package com.gardarel.bean;

/**
 * 我的服务订单
 */
public class MyServiceOrderInfo {
	private String art_id;
	private String art_name;
	private String logo;
	/**
	 * A picture reference kept as text. Whether it is a full url is not decided here.
	 */
	private String pic;
	private String sup_id;
	private String sup_name;
	private String user_addr;
	private String user_buy_art_id;
	private String user_buy_art_name;
	/**
	 * The quantity as text. Parse it before any arithmetic.
	 */
	private String user_buy_qty;
	private String user_nickname;
	/**
	 * The order id as a string; compare it with equals.
	 */
	private String user_ord_id;
	/**
	 * A date kept as text.
	 */
	private String user_pay_date;
	/**
	 * The price as text, for example "12.50". Parse it before adding or comparing prices.
	 */
	private String user_price;
	private String user_sex;
	private String user_tel;

	public void setArt_id(String art_id) {
		this.art_id = art_id;
	}

	public String getArt_name() {
		return art_name;
	}

	public void setArt_name(String art_name) {
		this.art_name = art_name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSup_id(String sup_id) {
		this.sup_id = sup_id;
	}

	public String getSup_name() {
		return sup_name;
	}

	public void setSup_name(String sup_name) {
		this.sup_name = sup_name;
	}

	public void setUser_addr(String user_addr) {
		this.user_addr = user_addr;
	}

	public void setUser_buy_art_id(String user_buy_art_id) {
		this.user_buy_art_id = user_buy_art_id;
	}

	public void setUser_buy_art_name(String user_buy_art_name) {
		this.user_buy_art_name = user_buy_art_name;
	}

	public void setUser_buy_qty(String user_buy_qty) {
		this.user_buy_qty = user_buy_qty;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_ord_id() {
		return user_ord_id;
	}

	public void setUser_ord_id(String user_ord_id) {
		this.user_ord_id = user_ord_id;
	}

	public String getUser_pay_date() {
		return user_pay_date;
	}

	public void setUser_pay_date(String user_pay_date) {
		this.user_pay_date = user_pay_date;
	}

	public String getUser_price() {
		return user_price;
	}

	public void setUser_price(String user_price) {
		this.user_price = user_price;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}
}
