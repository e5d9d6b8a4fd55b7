/*
 * STAND-IN (part of the stand-in server, see StandIn): the old generation's Java API, prefix java/
 * (UrlConfig.HTTP_URL and the stored ip_java). Replies are flat: {"flag":"1"|other,"info":text,"datas":…},
 * with the keys that SLDataUtils, UrlDataUtils and the old screens read by hand.
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class OldJavaApi extends Area {

	OldJavaApi(Store store) {
		super(store);
		on("syso/getversion.do", this::getVersion);
		on("user/login_pwd.do", this::loginPwd);
		on("user/get_vcode.do", this::getVcode);
		on("power/get_power.do", this::getPower);
		on("syso/version_detection.do", this::versionDetection);
		on("syso/getcart_list.do", this::cardList);
		on("notice_share/pager_not_notice.do", this::newsPage);
		on("notice_share/last_n_notice.do", this::lastNotices);
		on("notice_share/notice_page.do", this::noticePage);
		on("syso/advertising_list_new.do", this::adverts);
		on("integral_manager/reading_integral.do", this::readNotice);
		new FeesJava(this);
		new AccountsJava(this);
		new HomeJava(this);
		new SettingsJava(this);
		new BoardJava(this);
		new ServicesJava(this);
		new DoorJava(this);
		new MembersJava(this);
	}

	static JsonObject ok(String info, Object datas) {
		JsonObject o = obj("flag", "1", "info", info);
		if (datas != null) {
			o.add("datas", GSON.toJsonTree(datas));
		}
		return o;
	}

	static JsonObject fail(String info) {
		return obj("flag", "0", "info", info);
	}

	/** NeighborService's check that the Java server answers. */
	Object getVersion(Req r) {
		return ok("服务正常", null);
	}

	/** Login with phone and plaintext pwd; datas.user and datas.codeInfo as LoginFirstActivity reads them. */
	Object loginPwd(Req r) {
		JsonObject user = store.find("users", "phone", r.p("phone"));
		if (user == null || !user.has("password") || !user.get("password").getAsString().equals(r.p("pwd"))) {
			return fail("用户名或密码错误");
		}
		return loggedIn(user);
	}

	/** A new session for the user, and the login reply that carries it. */
	JsonObject loggedIn(JsonObject user) {
		String session = store.newUuid();
		store.sessions.put(session, user.get("uuid").getAsString());
		return ok("登录成功", obj("user", oldUser(user, session), "codeInfo", codeInfo(user)));
	}

	/** A verification code for tag 1 (register: phone must be new) or 2/3 (login, password: phone must exist). */
	Object getVcode(Req r) {
		String phone = r.p("phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		boolean registered = RestApi.registered(store.find("users", "phone", phone));
		if ("1".equals(r.p("tag")) && registered) {
			return fail("该手机号已注册");
		}
		if (!"1".equals(r.p("tag")) && !registered) {
			return fail("该手机号未注册");
		}
		RestApi.sendSms(store, phone);
		return ok("验证码已发送", null);
	}

	static JsonObject oldUser(JsonObject user, String session) {
		return obj("user_id", user.get("user_id").getAsString(), "phone", user.get("phone").getAsString(),
				"session_id", session, "user_type", user.get("user_type").getAsString(),
				"user_nickname", user.get("nickname").getAsString());
	}

	/** One entry per address of the user, with the door-code letters and the place's ids and names. */
	JsonArray codeInfo(JsonObject user) {
		JsonArray list = new JsonArray();
		if (!user.has("addresses")) {
			return list;
		}
		for (com.google.gson.JsonElement e : user.getAsJsonArray("addresses")) {
			JsonObject a = e.getAsJsonObject();
			Store.Place p = store.place(a.get("roomUuid").getAsString());
			if (p == null) {
				continue;
			}
			list.add(obj("b", s(p.building, "b"), "m", s(p.community, "m"), "n", s(p.community, "n"),
					"d", s(p.segment, "d"), "f", s(p.unit, "f"), "r", s(p.room, "r"),
					"type", a.get("type").getAsInt(), "user_type", a.get("user_type").getAsInt(),
					"location_id", s(p.community, "location_id"), "location_name", s(p.location, "name"),
					"area_id", s(p.community, "id"), "area_name", s(p.community, "name"),
					"building_id", s(p.building, "id"), "building_name", s(p.building, "name"),
					"units_id", s(p.unit, "id"), "units_name", s(p.unit, "name"),
					"house_id", s(p.room, "id"), "house_name", s(p.room, "name")));
		}
		return list;
	}

	/** True for a record of all areas, or of one of the asked areas (area_id, a comma list; "" = all of them). */
	static boolean inAreas(Req r, JsonObject o) {
		return r.p("area_id").isEmpty() || s(o, "area_id").isEmpty()
				|| java.util.Arrays.asList(r.p("area_id").split(",")).contains(s(o, "area_id"));
	}

	static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	/** The user of an old-API session_id (the query's session_id or sessionId), or null. */
	JsonObject sessionUser(Req r) {
		String uuid = store.sessions.get(r.p("session_id").isEmpty() ? r.p("sessionId") : r.p("session_id"));
		return uuid == null ? null : store.find("users", "uuid", uuid);
	}

	/** The permissions of a role (seed "powers"); role_flag 0 is the guest. */
	Object getPower(Req r) {
		JsonObject power = store.find("powers", "role_flag", r.p("role_flag"));
		return power == null ? fail("没有该角色") : ok("", obj("power_list", power.get("power_list")));
	}

	/** The newest version of the app for the caller's source (seed "appVersions"). */
	Object versionDetection(Req r) {
		JsonObject v = store.find("appVersions", "source", r.p("source"));
		return v == null ? fail("没有版本信息") : ok("", obj("version", s(v, "version"), "type", v.get("type").getAsInt(),
				"path", s(v, "path")));
	}

	/**
	 * The door certificates of the asked houses that the session's user lives in: one per house, as
	 * DoorJava keeps them (second timestamps).
	 */
	Object cardList(Req r) {
		JsonObject user = sessionUser(r);
		if (user == null) {
			return fail("登录已失效");
		}
		java.util.List<String> asked = java.util.Arrays.asList(r.p("house_ids").split(","));
		JsonArray list = new JsonArray();
		for (com.google.gson.JsonElement e : codeInfo(user)) {
			String house = s(e.getAsJsonObject(), "house_id");
			if (asked.contains(house)) {
				list.add(DoorJava.oldCert(store, DoorJava.houseAddress(store, user, house), house));
			}
		}
		return ok("", obj("list", list));
	}

	/** Notices of a type kind in the asked location and areas (a comma list; "" = the whole location), newest first. */
	java.util.List<JsonObject> notices(Req r, boolean propertyNotices) {
		java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
		for (JsonObject n : store.list("noticeShare")) {
			boolean isNotice = n.get("notice_type").getAsInt() == 0;
			if (isNotice == propertyNotices && s(n, "location_id").equals(r.p("location_id"))
					&& inAreas(r, n)) {
				found.add(notice(n));
			}
		}
		found.sort((a, b) -> s(b, "notice_dt").compareTo(s(a, "notice_dt")));
		return found;
	}

	/** A notice as the old screens read it: the stored fields and its page's address. */
	static JsonObject notice(JsonObject n) {
		JsonObject c = n.deepCopy();
		c.addProperty("notice_url", StandIn.base() + "java/notice_share/notice_page.do?notice_id=" + s(n, "notice_id"));
		return c;
	}

	/** News and events (notice_type 1, 2), ten a page. */
	Object newsPage(Req r) {
		java.util.List<JsonObject> all = notices(r, false);
		int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
		return ok("", arr(all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10))));
	}

	/** The five newest property notices (notice_type 0), for the home page's scrolling line. */
	Object lastNotices(Req r) {
		java.util.List<JsonObject> all = notices(r, true);
		return ok("", arr(all.subList(0, Math.min(all.size(), 5))));
	}

	/** The page a notice's notice_url shows: its title and text. */
	Object noticePage(Req r) {
		JsonObject n = store.find("noticeShare", "notice_id", r.p("notice_id"));
		return n == null ? null : s(n, "notice_title") + "\n\n" + s(n, "notice_desc");
	}

	/** The adverts of the location and areas (seed "advertisings"); a linked one carries its notice. */
	Object adverts(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject a : store.list("advertisings")) {
			if (s(a, "location_id").equals(r.p("location_id"))
					&& inAreas(r, a)) {
				JsonObject ad = a.deepCopy();
				JsonObject n = store.find("noticeShare", "notice_id", s(a, "link_notice_id"));
				if ("1".equals(s(a, "is_link")) && n != null) {
					ad.add("notice", notice(n));
				}
				list.add(ad);
			}
		}
		return ok("", obj("list", list));
	}

	/** A user read a notice: its reader_num goes up by one (readers are kept in "noticeReads"). */
	Object readNotice(Req r) {
		JsonObject n = store.find("noticeShare", "notice_id", r.p("notice_id"));
		if (n == null) {
			return fail("没有该信息");
		}
		n.addProperty("reader_num", String.valueOf(Integer.parseInt(s(n, "reader_num").isEmpty() ? "0" : s(n, "reader_num")) + 1));
		store.list("noticeReads").add(obj("notice_id", r.p("notice_id"), "user_id", r.p("user_id")));
		return ok("阅读成功", null);
	}
}
