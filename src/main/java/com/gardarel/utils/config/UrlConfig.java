/*
 * Reads server.base once, while the class loads, and builds every interface address from it.
 */
package com.gardarel.utils.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器地址配置。
 * 所有地址都来自类路径上的一个设置文件 com/gardarel/server.properties (server.base),
 * 每个服务器在其下有自己的路径前缀。
 */
public class UrlConfig {

	/**
	 * Declared above the static block, so it exists before load runs.
	 */
	private static final Properties SETTINGS = new Properties();

	static {
		try {
			InputStream in = UrlConfig.class.getResourceAsStream("/com/gardarel/server.properties");
			SETTINGS.load(in);
			in.close();
		} catch (Exception e) {
			// A read or parse failure fails class initialisation, so any first use of UrlConfig
			// throws.
			throw new IllegalStateException("com/gardarel/server.properties 无法读取", e);
		}
	}

	/** 服务器基础地址，以 / 结尾 */
	public static final String SERVER = setting("server.base");

	/** 旧版Java接口 (*.do) */
	public static final String HTTP_URL = SERVER + "java/";

	/** 旧版PHP接口后缀 */
	public static final String WEB_SUFFIX = "?json=";

	/** 旧版PHP接口 (?json=) */
	public static final String HTTP_URL_WEB = SERVER + "php/" + WEB_SUFFIX;

	/** 旧版PHP日志接口 */
	public static final String HTTP_URL_WEB_LOG = SERVER + "php/";

	/**
	 * 读取设置文件中的一项
	 * 
	 * @param name
	 *            设置名
	 * @return 设置值, 没有时为 ""
	 */
	public static String setting(String name) {
		// A missing key gives "", and every address then keeps only its path part.
		return SETTINGS.getProperty(name, "").trim();
	}
}
