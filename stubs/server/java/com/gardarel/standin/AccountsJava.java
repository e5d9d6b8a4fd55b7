/*
 * STAND-IN (part of the stand-in server, see StandIn): the accounts endpoints of the old Java API
 * (OldJavaApi, prefix java/): the address tree of registration, registration, login by SMS code,
 * the forgotten and the changed password, and the registration's agreement pages. Codes are the
 * ones user/get_vcode.do put in the store (StandIn.smsCode).
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountsJava {
	private final OldJavaApi api;
	private final Store store;

	AccountsJava(OldJavaApi api) {
		this.api = api;
		this.store = api.store;
		api.on("user/infor_building.do", this::addressLevel);
		api.on("syso/static_address.do", this::staticAddress);
		api.on("syso/static_page.do", this::staticPage);
		api.on("user/register.do", this::register);
		api.on("user/login_code.do", this::loginCode);
		api.on("user/update_user_pwd.do", this::backPwd);
		api.on("user/update_password.do", this::updatePwd);
	}

	/** The code last sent to the phone equals code. */
	private boolean codeOk(String phone, String code) {
		String sent = store.smsCodes.get(phone);
		return sent != null && sent.equals(code);
	}

	/** The floor of a room: the first two digits of its door-code letter r ("0201" → 2), else its name without the last two. */
	private static String floor(JsonObject room) {
		String r = OldJavaApi.s(room, "r");
		if (r.length() == 4) {
			return String.valueOf(Integer.parseInt(r.substring(0, 2)));
		}
		String name = OldJavaApi.s(room, "name");
		return name.length() > 2 ? name.substring(0, name.length() - 2) : "1";
	}

	private static Iterable<JsonElement> children(JsonObject node, String key) {
		return node.has(key) ? node.getAsJsonArray(key) : new JsonArray();
	}

	/**
	 * One level of the seed's address tree as {id, value}: 1 the locations, 2 the communities of
	 * location id, 3 the buildings of community id, 4 the units of building id, 5 the floors of unit
	 * id, 6 the rooms of floor id in unit units_id.
	 */
	Object addressLevel(Req r) {
		String id = r.p("id");
		Map<String, String> found = new LinkedHashMap<String, String>();
		if ("1".equals(r.p("level"))) {
			for (JsonObject l : store.list("locations")) {
				found.put(OldJavaApi.s(l, "id"), OldJavaApi.s(l, "name"));
			}
		}
		for (JsonObject c : store.list("communities")) {
			if ("2".equals(r.p("level")) && OldJavaApi.s(c, "location_id").equals(id)) {
				found.put(OldJavaApi.s(c, "id"), OldJavaApi.s(c, "name"));
			}
			for (JsonElement s : children(c, "segments")) {
				for (JsonElement be : children(s.getAsJsonObject(), "buildings")) {
					JsonObject b = be.getAsJsonObject();
					if ("3".equals(r.p("level")) && OldJavaApi.s(c, "id").equals(id)) {
						found.put(OldJavaApi.s(b, "id"), OldJavaApi.s(b, "name"));
					}
					for (JsonElement ue : children(b, "units")) {
						JsonObject u = ue.getAsJsonObject();
						if ("4".equals(r.p("level")) && OldJavaApi.s(b, "id").equals(id)) {
							found.put(OldJavaApi.s(u, "id"), OldJavaApi.s(u, "name"));
						}
						for (JsonElement re : children(u, "rooms")) {
							JsonObject room = re.getAsJsonObject();
							if ("5".equals(r.p("level")) && OldJavaApi.s(u, "id").equals(id)) {
								found.put(floor(room), floor(room));
							}
							if ("6".equals(r.p("level")) && OldJavaApi.s(u, "id").equals(r.p("units_id"))
									&& floor(room).equals(id)) {
								found.put(OldJavaApi.s(room, "id"), OldJavaApi.s(room, "name"));
							}
						}
					}
				}
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, String> e : found.entrySet()) {
			list.add(Area.obj("id", e.getKey(), "value", e.getValue()));
		}
		return OldJavaApi.ok("", Area.obj("loList", list));
	}

	/** The addresses of the static pages (seed "staticPages"), by their key: datas.service is the agreement. */
	Object staticAddress(Req r) {
		JsonObject datas = new JsonObject();
		for (JsonObject p : store.list("staticPages")) {
			datas.addProperty(OldJavaApi.s(p, "key"),
					StandIn.base() + "java/syso/static_page.do?key=" + OldJavaApi.s(p, "key"));
		}
		return OldJavaApi.ok("", datas);
	}

	/** The page a static address shows: its title and text. */
	Object staticPage(Req r) {
		JsonObject p = store.find("staticPages", "key", r.p("key"));
		return p == null ? null : OldJavaApi.s(p, "title") + "\n\n" + OldJavaApi.s(p, "text");
	}

	/** The room whose old id is house_id, as a Place of the seed's tree; null if none. */
	private Store.Place house(String houseId) {
		for (JsonObject c : store.list("communities")) {
			for (JsonElement s : children(c, "segments")) {
				for (JsonElement b : children(s.getAsJsonObject(), "buildings")) {
					for (JsonElement u : children(b.getAsJsonObject(), "units")) {
						for (JsonElement room : children(u.getAsJsonObject(), "rooms")) {
							if (OldJavaApi.s(room.getAsJsonObject(), "id").equals(houseId)) {
								return store.place(OldJavaApi.s(room.getAsJsonObject(), "uuid"));
							}
						}
					}
				}
			}
		}
		return null;
	}

	/** Some user already lives in the room as its owner. */
	private boolean hasOwner(String roomUuid) {
		for (JsonObject u : store.list("users")) {
			for (JsonElement a : children(u, "addresses")) {
				JsonObject addr = a.getAsJsonObject();
				if (OldJavaApi.s(addr, "roomUuid").equals(roomUuid) && "1".equals(OldJavaApi.s(addr, "isOwner"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Registers the phone with its code and password in the room house_id, as type 1 owner, 5 family
	 * (user_type 2) or 0 tenant. A room that has an owner refuses a second one with flag -101, which
	 * the app answers by asking for another type.
	 */
	Object register(Req r) {
		String phone = r.p("phone");
		JsonObject user = store.find("users", "phone", phone);
		if (RestApi.registered(user)) {
			return OldJavaApi.fail("该手机号已注册");
		}
		if (!codeOk(phone, r.p("code"))) {
			return OldJavaApi.fail("验证码错误");
		}
		if (r.p("pwd").length() < 6) {
			return OldJavaApi.fail("密码至少是六位");
		}
		Store.Place p = house(r.p("house_id"));
		if (p == null) {
			return OldJavaApi.fail("请选择您的住址信息");
		}
		String type = r.p("type");
		if (!type.equals("1") && !type.equals("5") && !type.equals("0")) {
			return OldJavaApi.fail("请选择您的身份");
		}
		String roomUuid = OldJavaApi.s(p.room, "uuid");
		if (type.equals("1") && hasOwner(roomUuid)) {
			return Area.obj("flag", "-101", "info", "该房屋已有业主，请选择其他身份");
		}
		int userType = type.equals("5") ? 2 : Integer.parseInt(type);
		if (user == null) {
			user = Area.obj("uuid", store.newUuid(), "user_id", store.newId(), "phone", phone, "nickname", phone,
					"addresses", new JsonArray());
			store.list("users").add(user);
		}
		user.addProperty("password", r.p("pwd"));
		user.addProperty("user_type", String.valueOf(userType));
		user.getAsJsonArray("addresses").add(Area.obj("fmUuid", store.newUuid(), "roomUuid", roomUuid, "type", 1,
				"user_type", userType, "isOwner", type.equals("1") ? 1 : 0, "alias", "", "time", 10));
		store.smsCodes.remove(phone);
		return OldJavaApi.ok("注册成功", null);
	}

	/** Login with the code sent to the phone (tag 2): the same reply as user/login_pwd.do. */
	Object loginCode(Req r) {
		String phone = r.p("phone");
		JsonObject user = store.find("users", "phone", phone);
		if (!RestApi.registered(user)) {
			return OldJavaApi.fail("该手机号未注册");
		}
		if (!codeOk(phone, r.p("code"))) {
			return OldJavaApi.fail("验证码错误");
		}
		store.smsCodes.remove(phone);
		return api.loggedIn(user);
	}

	/** A forgotten password: the code sent to the phone (tag 3) sets the new one. */
	Object backPwd(Req r) {
		String phone = r.p("phone");
		JsonObject user = store.find("users", "phone", phone);
		if (!RestApi.registered(user)) {
			return OldJavaApi.fail("该手机号未注册");
		}
		if (!codeOk(phone, r.p("code"))) {
			return OldJavaApi.fail("验证码错误");
		}
		if (r.p("pwd").length() < 6) {
			return OldJavaApi.fail("密码至少是六位");
		}
		store.smsCodes.remove(phone);
		user.addProperty("password", r.p("pwd"));
		return OldJavaApi.ok("密码重置成功", null);
	}

	/** A changed password: the user of phone and user_id gives the old one and the new one. */
	Object updatePwd(Req r) {
		JsonObject user = store.find("users", "phone", r.p("phone"));
		if (!RestApi.registered(user) || !OldJavaApi.s(user, "user_id").equals(r.p("user_id"))) {
			return OldJavaApi.fail("用户不存在");
		}
		if (!OldJavaApi.s(user, "password").equals(r.p("old_password"))) {
			return OldJavaApi.fail("当前密码错误");
		}
		if (r.p("new_password").length() < 6) {
			return OldJavaApi.fail("密码至少是六位");
		}
		user.addProperty("password", r.p("new_password"));
		return OldJavaApi.ok("修改成功", null);
	}
}
