/*
 * Holds one photo attached to a repair order: its file name and its URL. Serializable so it can be
 * passed between screens.
 */
package com.gardarel.repairrecord.entity;

import java.io.Serializable;

/**
 * 报修单的一张照片
 */
public class NewSeeRepairRecordPhoto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String FileName;
	private String URL;

	public String getFileName() {
		return FileName;
	}

	public String getURL() {
		return URL;
	}
}
