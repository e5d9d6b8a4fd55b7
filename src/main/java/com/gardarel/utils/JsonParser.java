package com.gardarel.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the dictation result JSON of the speech recognizer: "ws" is the list of words, each with
 * its candidates in "cw", and the text is the first candidate "w" of each word in order.
 */
public class JsonParser {

	/**
	 * The recognised text; "" when the JSON cannot be read.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONObject result = new JSONObject(new JSONTokener(json));
			JSONArray words = result.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).getString("w"));
				}
			}
		} catch (Exception e) {
			return "";
		}
		return ret.toString();
	}
}
