/*
 * STAND-IN (part of the stand-in server, see StandIn): 开门有礼 (gift on door-open) JSP server,
 * prefix kmyl/. Envelope {"error_code":0,"error_message":text,"<key>":payload,"totalPage":n}; the key
 * is the one the caller names to HttpUtils, or "data" when it names none.
 */
package com.gardarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class KmylApi extends Area {

	KmylApi(Store store) {
		super(store);
		on("member/init.jsp", this::memberInit);
		new SettingsKmyl(this);
		new GiftsKmyl(this);
		new DoorKmyl(this);
	}

	static JsonObject ok(String key, Object payload, int totalPage) {
		return obj("error_code", 0, "error_message", "", key, payload, "totalPage", totalPage);
	}

	static JsonObject fail(int code, String message) {
		return obj("error_code", code, "error_message", message);
	}

	/**
	 * MemberInitEntity of a phone in a community: uid is the user's user_id, wifiId the community's
	 * id (the gift server's place). The user must live in that community.
	 */
	Object memberInit(Req r) {
		JsonObject user = store.find("users", "phone", r.p("phone"));
		if (!RestApi.registered(user)) {
			return fail(101, "用户不存在");
		}
		for (JsonElement e : user.getAsJsonArray("addresses")) {
			Store.Place p = store.place(e.getAsJsonObject().get("roomUuid").getAsString());
			if (p != null && p.community.get("uuid").getAsString().equals(r.p("uuid"))) {
				return ok("data", obj("uid", user.get("user_id").getAsString(), "wifiId",
						p.community.get("id").getAsString()), 0);
			}
		}
		return fail(102, "不是该社区的住户");
	}
}
