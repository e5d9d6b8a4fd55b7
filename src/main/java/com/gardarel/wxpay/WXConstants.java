/*
 * Fixed WeChat payment settings (app id, merchant number, API key) plus the two message codes for
 * prepay outcomes.
 */
package com.gardarel.wxpay;

public class WXConstants {
	/** 微信开放平台APP_ID **/
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** 商户号 **/
	public static final String MCH_ID = "YOUR_MCH_ID";
	/** appID对应的支付密钥 **/
	public static final String API_KEY = "YOUR_API_KEY";
	/** 获取下单成功 **/
	public static final int GET_PREPAY_SUCCESS = 1;
	/** 获取下单失败 **/
	public static final int GET_PREPAY_FAILED = 2;
	
}
