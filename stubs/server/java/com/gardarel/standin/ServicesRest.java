/*
 * STAND-IN (part of the stand-in server, see StandIn): the home-service endpoints of the new REST API
 * (RestApi): the adverts of the 服务到家 screens (the current community's "adverts", AdvertModel) and
 * a resident's door grant for a merchant's visit (qrlock/shoper, collection "shoperGrants").
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ServicesRest {
	private final Store store;
	private final RestApi api;

	ServicesRest(RestApi api) {
		this.store = api.store;
		this.api = api;
		api.on("advert", this::adverts);
		api.on("qrlock/shoper", this::shoper);
	}

	/**
	 * The adverts of the token user's current community, but those that open a notice (adType 2):
	 * the screens of this list open every link as a page.
	 */
	Object adverts(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		String community = api.currentCommunity(user);
		JsonArray data = new JsonArray();
		for (JsonObject a : store.list("adverts")) {
			if (OldJavaApi.s(a, "communityUuid").equals(community) && !"2".equals(OldJavaApi.s(a, "adType"))) {
				data.add(WebPages.linked(a));
			}
		}
		return RestApi.ok("", data);
	}

	/**
	 * Lets a merchant (userId, serverId, type) through the doors of the user's home from startTime to
	 * endTime: the whole segment, a building, a unit or the room ("-1" for the levels not granted).
	 * The segment must be one of the user's homes.
	 */
	Object shoper(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		boolean home = false;
		for (JsonElement e : user.getAsJsonArray("addresses")) {
			Store.Place p = store.place(e.getAsJsonObject().get("roomUuid").getAsString());
			home |= p != null && OldJavaApi.s(p.segment, "uuid").equals(r.p("segmentUuid"));
		}
		if (!home || r.p("startTime").isEmpty() || r.p("endTime").isEmpty()) {
			return RestApi.fail("申请失败");
		}
		store.list("shoperGrants").add(Area.obj("uuid", store.newUuid(), "memberUuid", user.get("uuid").getAsString(),
				"userId", r.p("userId"), "serverId", r.p("serverId"), "type", r.p("type"),
				"segmentUuid", r.p("segmentUuid"), "buildingUuid", r.p("buildingUuid"), "unitUuid", r.p("unitUuid"),
				"roomUuid", r.p("roomUuid"), "startTime", r.p("startTime"), "endTime", r.p("endTime"),
				"message", r.p("message")));
		return RestApi.ok("申请成功", "申请成功");
	}
}
