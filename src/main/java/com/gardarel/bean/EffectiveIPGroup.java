/*
 * Holds three IP strings, ipJava, ipPhp and ipFile, plus a path and its name, with plain
 * accessors. No address format is checked, so any string, whether empty or null, is kept as given.
 */
package com.gardarel.bean;

public class EffectiveIPGroup {
	/**
	 * 接入相关实体类
	 */
	private String ipJava;//java生效IP
	private String ipPhp;//php生效IP
	private String ipFile;//文件生效IP
	
	private String path;//地址
	private String name;//地址名称
	public String getIpJava() {
		return ipJava;
	}
	public void setIpJava(String ipJava) {
		this.ipJava = ipJava;
	}
	public String getIpPhp() {
		return ipPhp;
	}
	public void setIpPhp(String ipPhp) {
		this.ipPhp = ipPhp;
	}
	public String getIpFile() {
		return ipFile;
	}
	public void setIpFile(String ipFile) {
		this.ipFile = ipFile;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
