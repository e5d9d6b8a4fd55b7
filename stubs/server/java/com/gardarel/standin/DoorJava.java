/*
 * STAND-IN (part of the stand-in server, see StandIn): the old Java API's door endpoints (the 开门 tab,
 * open/GetCodeActivity), registered on OldJavaApi, and the door certificates that both generations
 * read. A certificate belongs to one address of a user (seed "doorCerts", by fmUuid): its validity
 * window ("yyyy-MM-dd HH:mm:ss") and isUsed (1 may open, 0 access taken back); an address without
 * one has no door access yet. Points for opening go to the seed's "scores" and "scoreLog" (rule
 * scoreType 1 of "scoreRules", once a day); the shared visitor keys are kept in "doorShares".
 */
package com.gardarel.standin;

import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class DoorJava {
	private final OldJavaApi api;
	private final Store store;

	DoorJava(OldJavaApi api) {
		this.api = api;
		this.store = api.store;
		api.on("syso/getcart.do", this::card);
		api.on("lock/new_code.do", this::newCode);
		api.on("integral_manager/open_integral.do", this::openIntegral);
		api.on("syso/share_address.do", this::shareAddress);
	}

	/** The user's addresses (none when the record has no list). */
	static JsonArray addresses(JsonObject user) {
		return user != null && user.has("addresses") ? user.getAsJsonArray("addresses") : new JsonArray();
	}

	/** "yyyy-MM-dd HH:mm:ss" in this machine's zone, as milliseconds; 0 when empty. */
	static long millis(String time) {
		try {
			return time.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException("bad time in doorCerts: " + time, e);
		}
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** The certificate record of an address, or null. */
	static JsonObject cert(Store store, JsonObject address) {
		return store.find("doorCerts", "fmUuid", s(address, "fmUuid"));
	}

	/** The address may open its doors now: a certificate in use whose window holds the present. */
	static boolean canOpen(Store store, JsonObject address) {
		JsonObject c = cert(store, address);
		long now = System.currentTimeMillis();
		return c != null && c.get("isUsed").getAsInt() == 1 && millis(s(c, "startTime")) <= now
				&& now < millis(s(c, "endTime"));
	}

	/** The member list's door state of an address: "0" never granted, "1" granted, "2" taken back. */
	static String doorState(Store store, JsonObject address) {
		JsonObject c = cert(store, address);
		return c == null ? "0" : c.get("isUsed").getAsInt() == 1 ? "1" : "2";
	}

	/**
	 * Grants door access to a member's address with the window of the room owner's certificate (from
	 * now on), or takes it back (isUsed 0).
	 */
	static void grant(Store store, JsonObject address, boolean open) {
		JsonObject c = cert(store, address);
		if (c == null) {
			c = Area.obj("fmUuid", s(address, "fmUuid"), "startTime", "", "endTime", "", "isUsed", 0);
			store.list("doorCerts").add(c);
		}
		if (open) {
			JsonObject owner = ownerCert(store, s(address, "roomUuid"));
			c.addProperty("startTime", time(System.currentTimeMillis() - 60 * 1000));
			c.addProperty("endTime", owner == null ? time(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)
					: s(owner, "endTime"));
		}
		c.addProperty("isUsed", open ? 1 : 0);
	}

	/** The certificate of the room's owner (isOwner 1), or null. */
	static JsonObject ownerCert(Store store, String roomUuid) {
		for (JsonObject u : store.list("users")) {
			for (JsonElement e : addresses(u)) {
				JsonObject a = e.getAsJsonObject();
				if (s(a, "roomUuid").equals(roomUuid) && "1".equals(s(a, "isOwner"))) {
					return cert(store, a);
				}
			}
		}
		return null;
	}

	/** The user's address in the room of this old house id (the room's id), or null. */
	static JsonObject houseAddress(Store store, JsonObject user, String houseId) {
		for (JsonElement e : addresses(user)) {
			Store.Place p = store.place(s(e.getAsJsonObject(), "roomUuid"));
			if (p != null && s(p.room, "id").equals(houseId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A certificate as the old API sends it: house_id, startTime and endTime in seconds, isUsed. */
	static JsonObject oldCert(Store store, JsonObject address, String houseId) {
		JsonObject c = address == null ? null : cert(store, address);
		return Area.obj("house_id", Integer.parseInt(houseId), "isUsed", c == null ? 0 : c.get("isUsed").getAsInt(),
				"startTime", c == null ? 0 : millis(s(c, "startTime")) / 1000,
				"endTime", c == null ? 0 : millis(s(c, "endTime")) / 1000);
	}

	/**
	 * The door code text of an address for the next minutes (its "time", at least 1), in the form the
	 * app's Constant.getCodeDate gives: C1,M…,S…,I…,O…,X0,B…,F…,R…,D…,N….
	 */
	static String codeText(Store store, JsonObject address) {
		Store.Place p = store.place(s(address, "roomUuid"));
		int minutes = Math.max(1, address.has("time") ? address.get("time").getAsInt() : 1);
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss");
		long now = System.currentTimeMillis();
		String start = f.format(new Date(now - minutes * 60000L));
		String end = f.format(new Date(now + minutes * 60000L));
		return "C1,M" + s(p.community, "m") + ",S" + start + ",I" + start + ",O" + end + ",X0,B" + s(p.building, "b")
				+ ",F" + s(p.unit, "f") + ",R" + s(p.room, "r") + ",D" + s(p.segment, "d") + ",N" + s(p.community, "n");
	}

	/** A visitor key of an address: kept in "doorShares"; the text with its link that the owner sends. */
	static String share(Store store, JsonObject address, String phone, String linkPath) {
		String token = store.newUuid();
		store.list("doorShares").add(Area.obj("token", token, "fmUuid", s(address, "fmUuid"), "phone", phone,
				"createdTime", System.currentTimeMillis()));
		return "亲，点开链接就是我家的二维码钥匙：" + StandIn.base() + linkPath + token
				+ " 把它对准门禁感应区，叮一声就开门，自己上来吧~";
	}

	/** The certificate of one house of the session's user (datas: Cert). */
	Object card(Req r) {
		JsonObject user = api.sessionUser(r);
		if (user == null) {
			return OldJavaApi.fail("登录已失效");
		}
		JsonObject a = houseAddress(store, user, r.p("house_id"));
		if (a == null) {
			return OldJavaApi.fail("您不是该房屋的住户");
		}
		return OldJavaApi.ok("", oldCert(store, a, r.p("house_id")));
	}

	/**
	 * The network door code of a location (for type-1 houses): the code text of the first of the
	 * user's houses there that may open; flag -2 when none may. The reply is read by hand (flag, date, info).
	 */
	Object newCode(Req r) {
		JsonObject user = api.sessionUser(r);
		if (user == null) {
			return Area.obj("flag", "0", "date", "", "info", "登录已失效");
		}
		for (JsonElement e : addresses(user)) {
			JsonObject a = e.getAsJsonObject();
			Store.Place p = store.place(s(a, "roomUuid"));
			if (p != null && s(p.community, "location_id").equals(r.p("locationId")) && canOpen(store, a)) {
				return Area.obj("flag", "1", "date", codeText(store, a), "info", "");
			}
		}
		return Area.obj("flag", "-2", "date", "", "info", "您没有开门权限");
	}

	/** Points for opening the door (scoreRules scoreType 1), once a day, for a resident of the area. */
	Object openIntegral(Req r) {
		JsonObject user = store.find("users", "user_id", r.p("user_id"));
		JsonObject rule = store.find("scoreRules", "scoreType", "1");
		boolean resident = false;
		if (user != null) {
			for (JsonElement e : addresses(user)) {
				Store.Place p = store.place(s(e.getAsJsonObject(), "roomUuid"));
				resident |= p != null && s(p.community, "id").equals(r.p("area_id"));
			}
		}
		if (!resident || rule == null) {
			return OldJavaApi.fail("您不是该小区的住户");
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (JsonObject e : store.list("scoreLog")) {
			if (s(e, "uid").equals(r.p("user_id")) && "1".equals(s(e, "scoreType")) && s(e, "createDate").startsWith(today)) {
				return OldJavaApi.fail("今天已经领取过开门积分");
			}
		}
		JsonObject balance = store.find("scores", "user_id", r.p("user_id"));
		if (balance == null) {
			balance = Area.obj("user_id", r.p("user_id"), "score", 0);
			store.list("scores").add(balance);
		}
		balance.addProperty("score", balance.get("score").getAsInt() + rule.get("score").getAsInt());
		store.list("scoreLog").add(Area.obj("uid", r.p("user_id"), "scoreType", "1", "info", s(rule, "info"),
				"score", rule.get("score").getAsInt(), "createDate", time(System.currentTimeMillis())));
		return OldJavaApi.ok(s(rule, "info") + "，积分+" + s(rule, "score"), Area.obj("integral", balance.get("score")));
	}

	/** A visitor key of a house that the user may open (datas.info: the text to send). */
	Object shareAddress(Req r) {
		JsonObject user = store.find("users", "user_id", r.p("user_id"));
		JsonObject a = houseAddress(store, user, r.p("house_id"));
		if (a == null || !canOpen(store, a)) {
			return OldJavaApi.fail("您没有该房屋的开门权限");
		}
		return OldJavaApi.ok("", Area.obj("info", share(store, a, "", "java/syso/share_code.do?token=")));
	}
}
