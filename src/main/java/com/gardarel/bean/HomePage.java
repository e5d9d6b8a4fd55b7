/*
 * Pairs a list of CommunityNotice objects with one ShareBean; both references are stored and
 * returned as given, and stay null until set.
 */
package com.gardarel.bean;

import java.util.List;

public class HomePage {
	private List<CommunityNotice> listC;
	private ShareBean share;
	
	public List<CommunityNotice> getListC() {
		return listC;
	}

	public void setListC(List<CommunityNotice> listC) {
		this.listC = listC;
	}

	public ShareBean getShare() {
		return share;
	}

	public void setShare(ShareBean share) {
		this.share = share;
	}
}
