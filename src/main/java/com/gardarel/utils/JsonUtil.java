package com.gardarel.utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * JSON工具类: 读取顶层字段的文本
 */
public class JsonUtil {

	private static final JsonUtil INSTANCE = new JsonUtil();

	public static JsonUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 读取顶层字段, 数字也以文本返回(1 → "1")
	 * 
	 * @return 字段值, 字段不存在或JSON无法解析时为 ""
	 */
	public String getJSONString(Context context, String json, String key) {
		return getJSONString(json, key);
	}

	public String getJSONString(String json, String key) {
		if (json == null || key == null) {
			return "";
		}
		try {
			JSONObject object = new JSONObject(json);
			if (!object.has(key) || object.isNull(key)) {
				return "";
			}
			return object.get(key).toString();
		} catch (Exception e) {
			return "";
		}
	}

	public String JSONString(Context context, String json, String key) {
		return getJSONString(json, key);
	}
}
