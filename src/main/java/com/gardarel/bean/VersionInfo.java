/*
 * Mutable update record of a path, an int type and a version string, with no checks; type reads 0
 * when unset.
 */
package com.gardarel.bean;

/**
 * 版本更新信息
 */
public class VersionInfo {
	private String path;
	private int type;
	private String version;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
