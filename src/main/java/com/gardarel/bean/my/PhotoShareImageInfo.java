/*
 * Serializable bean that holds share_id, share_idx and share_attach as plain strings with no
 * validation; PhotoShareInfo keeps lists of it as the images of one share.
 */
package com.gardarel.bean.my;

import java.io.Serializable;

public class PhotoShareImageInfo implements Serializable{
	private String share_id;
	private String share_idx;
	private String share_attach;
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	public String getShare_idx() {
		return share_idx;
	}
	public void setShare_idx(String share_idx) {
		this.share_idx = share_idx;
	}
	public String getShare_attach() {
		return share_attach;
	}
	public void setShare_attach(String share_attach) {
		this.share_attach = share_attach;
	}

}
