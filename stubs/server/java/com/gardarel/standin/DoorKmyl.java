/*
 * STAND-IN (part of the stand-in server, see StandIn): the 开门有礼 server's door statistic, registered on
 * KmylApi: a member seen at a community's WiFi (count/appWifiSucc.jsp) is kept in "wifiCounts".
 */
package com.gardarel.standin;

import com.google.gson.JsonObject;

class DoorKmyl {
	private final Store store;

	DoorKmyl(KmylApi api) {
		this.store = api.store;
		api.on("count/appWifiSucc.jsp", this::wifiSucc);
	}

	/** Keeps uid, wifiId and the access point's mac; the member must be a user. */
	Object wifiSucc(Req r) {
		JsonObject user = store.find("users", "user_id", r.p("uid"));
		if (user == null || r.p("wifiId").isEmpty()) {
			return KmylApi.fail(101, "用户不存在");
		}
		store.list("wifiCounts").add(Area.obj("uid", r.p("uid"), "wifiId", r.p("wifiId"), "mac", r.p("mac"),
				"time", System.currentTimeMillis()));
		return KmylApi.ok("message", "统计成功", 0);
	}
}
