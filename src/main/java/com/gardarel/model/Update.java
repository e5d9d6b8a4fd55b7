/*
 * Holds one version update as returned by the server: the version string, its release notes and
 * the download address. Serializable lets it travel in an Intent or Bundle.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class Update implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;
	private String versionInfo;
	private String downloadUrl;

	public String getVersion() {
		return version;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
