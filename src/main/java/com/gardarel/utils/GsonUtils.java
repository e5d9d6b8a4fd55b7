/*
 * Holds a Gson instance created in the constructor and offers no methods.
 */
package com.gardarel.utils;

import com.google.gson.Gson;

public class GsonUtils {

	private Gson gson;

	private final static String FLAG = "flag";

	public GsonUtils() {
		gson = new Gson();
	}


}
