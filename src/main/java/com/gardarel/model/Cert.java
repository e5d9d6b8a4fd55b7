/*
 * Adds no fields or methods to the bean Cert it extends. It only declares its own
 * serialVersionUID.
 */
package com.gardarel.model;

/**
 * 二维码开门的凭证（开启时间、结束时间、是否占用），与 bean.Cert 相同
 */
public class Cert extends com.gardarel.bean.Cert {
	private static final long serialVersionUID = 1L;
}
