/*
 * STAND-IN (part of the stand-in server, see StandIn): the new REST API's door endpoints (GetCodeActivity,
 * WidgetQrlockFragment, ZMKMWidgetActivity, RemoteOpenDoorActivity, SendCode2Activity), registered on
 * RestApi. Certificates are DoorJava's (by the address's fmUuid); a door can be opened from afar when
 * its node of the community tree has remote control (s_/b_/u_doorControl 1 with type 1 or 4), and each
 * remote opening is kept in "remoteOpens".
 */
package com.gardarel.standin;

import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DoorRest {
	private final Store store;

	DoorRest(RestApi api) {
		this.store = api.store;
		api.on("qrlock/cert", this::cert);
		api.on("share/qrlock", this::share);
		api.on("qrlock/remoteOpenQrlock", this::remoteOpen);
	}

	/** The certificate (Cert, millisecond times) of the token user's address fmUuid; refused when it may not open now. */
	Object cert(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject a = RestApi.address(user, r.p("fmUuid"));
		JsonObject c = a == null ? null : DoorJava.cert(store, a);
		if (c == null || c.get("isUsed").getAsInt() != 1) {
			return RestApi.fail("您还没有该住址的开门权限");
		}
		if (!DoorJava.canOpen(store, a)) {
			return RestApi.fail("您的开门权限已过期");
		}
		return RestApi.ok("", Area.obj("startTime", DoorJava.millis(s(c, "startTime")), "endTime",
				DoorJava.millis(s(c, "endTime")), "isUsed", 1));
	}

	/** POST: a visitor key of the token user's current address (the one fm/auth chose, else the first); data is the text to send. */
	Object share(Req r) {
		if (!"POST".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject a = RestApi.currentAddress(user);
		if (a == null || !DoorJava.canOpen(store, a)) {
			return RestApi.fail("您没有开门权限");
		}
		return RestApi.ok("", DoorJava.share(store, a, r.p("phone"), "api/share/qrlock/"));
	}

	/**
	 * Opens one door from afar: the segment's, or the building's or unit's when that uuid is given. The
	 * token user must live below it and may open now, and the door must have remote control.
	 */
	Object remoteOpen(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		for (JsonElement e : DoorJava.addresses(user)) {
			JsonObject a = e.getAsJsonObject();
			Store.Place p = store.place(s(a, "roomUuid"));
			if (p == null || !s(p.segment, "uuid").equals(r.p("segmentUuid"))) {
				continue;
			}
			String level = !r.p("buildingUuid").isEmpty() ? "building" : !r.p("unitUuid").isEmpty() ? "unit" : "segment";
			JsonObject door = level.equals("building") ? p.building : level.equals("unit") ? p.unit : p.segment;
			if (!s(door, "uuid").equals(r.p(level + "Uuid"))) {
				continue;
			}
			String control = level.substring(0, 1) + "_doorControl";
			if (!"1".equals(s(door, control)) || !s(door, control + "Type").matches("[14]")) {
				return RestApi.fail("该门禁不支持远程开门");
			}
			if (!DoorJava.canOpen(store, a)) {
				return RestApi.fail("您没有开门权限");
			}
			store.list("remoteOpens").add(Area.obj("userUuid", s(user, "uuid"), "doorUuid", s(door, "uuid"),
					"time", System.currentTimeMillis()));
			return RestApi.ok("开门成功", "开门成功");
		}
		return RestApi.fail("您不是该门禁的住户");
	}
}
