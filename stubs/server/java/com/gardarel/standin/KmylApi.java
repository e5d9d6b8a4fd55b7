/*
 * STAND-IN (part of the stand-in server, see StandIn): 开门有礼 (gift on door-open) JSP server,
 * prefix kmyl/. Envelope {"error_code":0,"error_message":text,"<key>":payload,"totalPage":n}; the key
 * is the one the caller names to HttpUtils, or "data" when it names none. No endpoints yet.
 */
package com.gardarel.standin;

import com.google.gson.JsonObject;

class KmylApi extends Area {

	KmylApi(Store store) {
		super(store);
	}

	static JsonObject ok(String key, Object payload, int totalPage) {
		return obj("error_code", 0, "error_message", "", key, payload, "totalPage", totalPage);
	}

	static JsonObject fail(int code, String message) {
		return obj("error_code", code, "error_message", message);
	}
}
