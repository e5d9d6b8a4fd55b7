/*
 * STAND-IN (part of the stand-in server, see StandIn): the new REST API's profile and settings endpoints
 * (MineFragment, MineEditActivity, PersonInfoActivity, SettingActivity and the screens it opens),
 * registered on RestApi. Profiles are the stored users; door-plate aliases are kept on their addresses;
 * feedback goes to collection "feedbacks"; the login records are RestApi's "loginData"; coupons (seed
 * "coupons"), the newest app version (seed "fmVersions"), the lift controller passwords (seed
 * "liftPasswords") and the places' province, city and area (seed "regions") are operator data.
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SettingsRest {
	private final RestApi api;
	private final Store store;

	SettingsRest(RestApi api) {
		this.api = api;
		this.store = api.store;
		api.on("member", this::member);
		api.on("member/fm/*", this::memberFm);
		api.on("member/pm/*", this::memberPm);
		api.on("fm/recfmmsg", this::recFmMsg);
		api.on("fm/alias", this::alias);
		api.on("system/android/fm/version", this::version);
		api.on("feedback", this::feedback);
		api.on("fm/login/data/list", this::loginRecords);
		api.on("dis/s", this::coupons);
		api.on("qrlock/pwd", this::liftPassword);
	}

	/** PUT: the token user's nickname, sex (1 male, 2 female), signature and picture ("" keeps it). */
	Object member(Req r) {
		if (!"PUT".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if (r.p("nickname").trim().isEmpty()) {
			return RestApi.fail("请输入昵称!");
		}
		user.addProperty("nickname", r.p("nickname").trim());
		if (r.p("sex").matches("[12]")) {
			user.addProperty("sex", Integer.parseInt(r.p("sex")));
		}
		user.addProperty("signature", r.p("signature"));
		if (!r.p("picurl").isEmpty()) {
			user.addProperty("picurl", r.p("picurl"));
		}
		return RestApi.ok("更新成功", "");
	}

	/** The profile (User) of whoever lives at the address fmUuid. */
	Object memberFm(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null) {
			return RestApi.fail("请重新登录");
		}
		for (JsonObject u : store.list("users")) {
			JsonObject a = RestApi.address(u, r.wild.get(0));
			if (a != null) {
				return RestApi.ok("", profile(u, a));
			}
		}
		return RestApi.fail("该用户不在该社区");
	}

	/** The profile (User) of a member by the member's uuid, at the member's first address. */
	Object memberPm(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject u = store.find("users", "uuid", r.wild.get(0));
		if (u == null) {
			return RestApi.fail("该用户不在该社区");
		}
		JsonArray addresses = u.getAsJsonArray("addresses");
		return RestApi.ok("", profile(u, addresses == null || addresses.size() == 0 ? null
				: addresses.get(0).getAsJsonObject()));
	}

	/**
	 * A user as the User class reads it: the stored plain fields (not the password), the address's
	 * community, owner flag and region, and the credit (the mean stars of the user's lending evaluations).
	 */
	JsonObject profile(JsonObject user, JsonObject address) {
		JsonObject u = new JsonObject();
		for (Map.Entry<String, JsonElement> e : user.entrySet()) {
			if (e.getValue().isJsonPrimitive() && !e.getKey().equals("password")) {
				u.add(e.getKey(), e.getValue());
			}
		}
		Store.Place p = address == null ? null : store.place(address.get("roomUuid").getAsString());
		if (p != null) {
			u.add("communityName", p.community.get("name"));
			u.addProperty("isOwner", address.has("isOwner") ? address.get("isOwner").getAsInt() : 0);
			JsonObject region = store.find("regions", "location_id", OldJavaApi.s(p.community, "location_id"));
			u.addProperty("province", OldJavaApi.s(region, "province"));
			u.addProperty("city", OldJavaApi.s(region, "city"));
			u.addProperty("area", OldJavaApi.s(region, "area"));
		}
		int count = 0;
		float stars = 0;
		for (JsonObject e : store.list("neighbourEvaluates")) {
			if (OldJavaApi.s(e, "userUuid").equals(OldJavaApi.s(user, "uuid"))) {
				stars += (e.get("returnStar").getAsInt() + e.get("valueStar").getAsInt()) / 2f;
				count++;
			}
		}
		u.addProperty("totalStar", count == 0 ? 0 : Math.round(stars / count));
		return u;
	}

	/** POST: whether the token user gets the community's messages (recFmMsg 1) or not (0). */
	Object recFmMsg(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if (!r.p("recFmMsg").matches("[01]")) {
			return RestApi.fail("设置失败");
		}
		user.addProperty("recFmMsg", Integer.parseInt(r.p("recFmMsg")));
		return RestApi.ok("设置成功", "");
	}

	/**
	 * POST: the door-plate aliases (aliases, a JSON array of fmUuid and alias) of the token user's
	 * addresses; from then on the user's aliases are shown (isShowAlias 1) and fm/login sends them.
	 */
	Object alias(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> addresses = new ArrayList<JsonObject>();
		List<String> aliases = new ArrayList<String>();
		try {
			for (JsonElement e : JsonParser.parseString(r.p("aliases")).getAsJsonArray()) {
				addresses.add(RestApi.address(user, OldJavaApi.s(e.getAsJsonObject(), "fmUuid")));
				aliases.add(OldJavaApi.s(e.getAsJsonObject(), "alias"));
			}
		} catch (RuntimeException e) {
			return RestApi.fail("设置失败");
		}
		if (addresses.contains(null)) {
			return RestApi.fail("住址不存在");
		}
		for (int i = 0; i < addresses.size(); i++) {
			addresses.get(i).addProperty("alias", aliases.get(i));
		}
		user.addProperty("isShowAlias", 1);
		return RestApi.ok("设置成功", "");
	}

	/** A version name as a number that orders like it: "1.10.2" gives 1 010 002. */
	static long versionNumber(String version) {
		long n = 0;
		String[] parts = version.split("\\.");
		for (int i = 0; i < 3; i++) {
			String digits = i < parts.length ? parts[i].replaceAll("\\D.*$", "") : "";
			n = n * 1000 + (digits.isEmpty() ? 0 : Math.min(999, Integer.parseInt(digits)));
		}
		return n;
	}

	/** The newest of the seed's versions (Update); its downloadUrl is below this server. */
	static JsonObject newestVersion(Store store) {
		JsonObject newest = null;
		for (JsonObject v : store.list("fmVersions")) {
			if (newest == null || versionNumber(OldJavaApi.s(v, "version")) > versionNumber(OldJavaApi.s(newest, "version"))) {
				newest = v;
			}
		}
		return newest == null ? null : Area.obj("version", OldJavaApi.s(newest, "version"), "versionInfo",
				OldJavaApi.s(newest, "versionInfo"), "downloadUrl", StandIn.base() + OldJavaApi.s(newest, "downloadPath"));
	}

	Object version(Req r) {
		return RestApi.ok("", newestVersion(store));
	}

	/** POST: keeps the token user's feedback text. */
	Object feedback(Req r) {
		if (!"POST".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if (r.p("feedback").trim().isEmpty()) {
			return RestApi.fail("内容不能为空");
		}
		store.list("feedbacks").add(Area.obj("uuid", store.newUuid(), "userUuid", OldJavaApi.s(user, "uuid"),
				"feedback", r.p("feedback"), "createdTime", System.currentTimeMillis()));
		return RestApi.ok("感谢您的意见反馈~", "");
	}

	/** A page of the token user's logins (LoginData), newest first. */
	Object loginRecords(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject d : store.list("loginData")) {
			if (OldJavaApi.s(d, "userUuid").equals(OldJavaApi.s(user, "uuid"))) {
				found.add(0, d);
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** The token user's coupons (MineCoupon: dis). */
	Object coupons(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonArray dis = new JsonArray();
		for (JsonObject c : store.list("coupons")) {
			if (OldJavaApi.s(c, "userUuid").equals(OldJavaApi.s(user, "uuid"))) {
				dis.add(Area.obj("name", c.get("name"), "money", c.get("money"), "endTime", c.get("endTime")));
			}
		}
		return RestApi.ok("", Area.obj("dis", dis));
	}

	/** The lift controller password of the building of the token user's current address; "" if none. */
	Object liftPassword(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject a = RestApi.currentAddress(user);
		if (a == null) {
			return RestApi.ok("", "");
		}
		Store.Place p = store.place(a.get("roomUuid").getAsString());
		JsonObject pwd = p == null ? null : store.find("liftPasswords", "buildingUuid", p.building.get("uuid").getAsString());
		return RestApi.ok("", pwd == null ? "" : pwd.get("password").getAsString());
	}
}
