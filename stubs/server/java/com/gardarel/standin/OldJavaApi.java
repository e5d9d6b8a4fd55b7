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

	static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}
}
