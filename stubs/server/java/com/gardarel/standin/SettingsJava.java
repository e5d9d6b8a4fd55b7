/*
 * STAND-IN (part of the stand-in server, see StandIn): the old Java API's profile and house endpoints
 * (Me tab, UserInfoActivity, MyHouseActivity, RoleHouseActivity), registered on OldJavaApi. The profile is
 * the stored user (nickname, name, sex 1 male / 2 female, signature, picurl below img/); a session that
 * is no longer valid answers flag "-2", which the Me tab takes as "log in again".
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class SettingsJava {
	private final OldJavaApi api;
	private final Store store;

	SettingsJava(OldJavaApi api) {
		this.api = api;
		this.store = api.store;
		api.on("user/user_info.do", this::userInfo);
		api.on("user/update_user_info_new.do", this::updateUserInfo);
		api.on("user/get_integral.do", this::integral);
		api.on("user/user_image.do", this::userImage);
		api.on("syso/portrait_upload.do", this::portraitUpload);
		api.on("user/user_addrs.do", this::userAddrs);
		api.on("member/my_house_property.do", this::myHouses);
		api.on("user/add_house.do", this::addHouse);
	}

	static JsonObject relogin() {
		return Area.obj("flag", "-2", "info", "登录已失效，请重新登录");
	}

	/** The address of a picture below img/, or "" for none. */
	static String pictureUrl(String path) {
		return path == null || path.isEmpty() ? "" : StandIn.base() + "img/" + path;
	}

	/** Old sex code: "1" male, "0" female (the store keeps 1 male, 2 female). */
	static String oldSex(JsonObject user) {
		return "2".equals(OldJavaApi.s(user, "sex")) ? "0" : "1";
	}

	/** The profile with its houses (datas.user, with list = the codeInfo entries). */
	Object userInfo(Req r) {
		JsonObject user = api.sessionUser(r);
		if (user == null) {
			return relogin();
		}
		return OldJavaApi.ok("", Area.obj("user", Area.obj("user_id", OldJavaApi.s(user, "user_id"),
				"user_nickname", OldJavaApi.s(user, "nickname"), "user_realname", OldJavaApi.s(user, "name"),
				"user_sex", oldSex(user), "user_sign", OldJavaApi.s(user, "signature"),
				"avatar", pictureUrl(OldJavaApi.s(user, "picurl")), "list", api.codeInfo(user))));
	}

	/**
	 * Saves nickname, real name, sex and signature; the chosen house becomes the first (default)
	 * address with the chosen role; an uploaded portrait (fileName) becomes the picture.
	 */
	Object updateUserInfo(Req r) {
		JsonObject user = api.sessionUser(r);
		if (user == null) {
			return relogin();
		}
		if (r.p("user_real").trim().isEmpty()) {
			return OldJavaApi.fail("请先填写您的真实姓名！");
		}
		JsonObject address = null;
		JsonArray addresses = user.getAsJsonArray("addresses");
		for (int i = 0; addresses != null && i < addresses.size(); i++) {
			Store.Place p = store.place(addresses.get(i).getAsJsonObject().get("roomUuid").getAsString());
			if (p != null && OldJavaApi.s(p.room, "id").equals(r.p("house_id"))) {
				address = addresses.remove(i).getAsJsonObject();
				break;
			}
		}
		if (address == null) {
			return OldJavaApi.fail("请先填写您的住址！");
		}
		addresses.add(address);
		for (int i = addresses.size() - 1; i > 0; i--) {
			addresses.set(i, addresses.get(i - 1));
		}
		addresses.set(0, address);
		if (address.get("user_type").getAsInt() != 1 && r.p("user_type").matches("[02]")) {
			address.addProperty("user_type", Integer.parseInt(r.p("user_type")));
		}
		user.addProperty("nickname", r.p("user_nickname").trim());
		user.addProperty("name", r.p("user_real").trim());
		user.addProperty("sex", "0".equals(r.p("user_sex")) ? 2 : 1);
		user.addProperty("signature", r.p("user_sign").trim());
		if (!r.p("fileName").isEmpty() && store.find("pictures", "path", r.p("fileName")) != null) {
			user.addProperty("picurl", r.p("fileName"));
		}
		return OldJavaApi.ok("信息修改成功", null);
	}

	/** The user's points (seed "scores", by user_id; 0 when none). */
	static int score(Store store, String userId) {
		JsonObject s = store.find("scores", "user_id", userId);
		return s == null ? 0 : s.get("score").getAsInt();
	}

	Object integral(Req r) {
		JsonObject user = api.sessionUser(r);
		if (user == null) {
			return relogin();
		}
		return OldJavaApi.ok("", Area.obj("integral", String.valueOf(score(store, OldJavaApi.s(user, "user_id")))));
	}

	Object userImage(Req r) {
		JsonObject user = api.sessionUser(r);
		if (user == null) {
			return relogin();
		}
		return OldJavaApi.ok("", Area.obj("images", pictureUrl(OldJavaApi.s(user, "picurl"))));
	}

	/**
	 * Keeps the uploaded portrait (multipart part "file", header user_id) as a picture below img/;
	 * datas.fileName and datas.time are sent back with the next profile save, which applies it.
	 */
	Object portraitUpload(Req r) {
		JsonObject user = store.find("users", "user_id", r.header("user_id"));
		if (user == null) {
			return OldJavaApi.fail("用户不存在");
		}
		if (r.file == null) {
			return OldJavaApi.fail("没有图片");
		}
		String path = "portrait/" + store.newUuid() + ".jpg";
		store.list("pictures").add(Area.obj("path", path, "reportPhotoId", "", "uploader",
				OldJavaApi.s(user, "uuid"), "data", Base64.getEncoder().encodeToString(r.file)));
		return OldJavaApi.ok("上传成功", Area.obj("fileName", path, "time",
				String.valueOf(System.currentTimeMillis() / 1000), "url", pictureUrl(path)));
	}

	/** The user's houses with the names of their owners (datas.addls). */
	Object userAddrs(Req r) {
		JsonObject user = api.sessionUser(r);
		if (user == null) {
			return relogin();
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : api.codeInfo(user)) {
			JsonObject c = e.getAsJsonObject();
			JsonArray owners = new JsonArray();
			for (JsonObject u : residents(c.get("house_id").getAsString())) {
				if (houseAddress(u, c.get("house_id").getAsString()).get("user_type").getAsInt() == 1) {
					owners.add(Area.obj("owerName", OldJavaApi.s(u, "name")));
				}
			}
			JsonObject a = Area.obj("location_id", number(c, "location_id"), "location_name", c.get("location_name"),
					"area_id", number(c, "area_id"), "area_name", c.get("area_name"),
					"building_id", number(c, "building_id"), "building_name", c.get("building_name"),
					"units_id", number(c, "units_id"), "units_name", c.get("units_name"),
					"house_id", number(c, "house_id"), "house_name", c.get("house_name"),
					"user_type", c.get("user_type"), "b", c.get("b"), "f", c.get("f"), "r", c.get("r"),
					"userList", owners);
			list.add(a);
		}
		return OldJavaApi.ok("", Area.obj("addls", list));
	}

	private static int number(JsonObject o, String key) {
		String v = OldJavaApi.s(o, key);
		return v.matches("\\d+") ? Integer.parseInt(v) : 0;
	}

	/** The user's address in the room of this old house id, or null. */
	JsonObject houseAddress(JsonObject user, String houseId) {
		if (!user.has("addresses")) {
			return null;
		}
		for (JsonElement e : user.getAsJsonArray("addresses")) {
			Store.Place p = store.place(e.getAsJsonObject().get("roomUuid").getAsString());
			if (p != null && OldJavaApi.s(p.room, "id").equals(houseId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The users who live in the room of this old house id. */
	java.util.List<JsonObject> residents(String houseId) {
		java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
		for (JsonObject u : store.list("users")) {
			if (houseAddress(u, houseId) != null) {
				found.add(u);
			}
		}
		return found;
	}

	/** The houses of user_id with their member counts and place names (datas.house_list). */
	Object myHouses(Req r) {
		JsonObject user = store.find("users", "user_id", r.p("user_id"));
		if (user == null) {
			return OldJavaApi.fail("用户不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : api.codeInfo(user)) {
			JsonObject c = e.getAsJsonObject();
			int houseId = number(c, "house_id");
			JsonObject h = Area.obj("house_id", houseId, "user_type", c.get("user_type").getAsString(),
					"member_count", residents(String.valueOf(houseId)).size(), "user_state", "1",
					"lock_begindt", "", "lock_enddt", "",
					"buildingInfo", Area.obj("location_name", c.get("location_name"), "area_name", c.get("area_name"),
							"building_name", c.get("building_name"), "units_name", c.get("units_name"),
							"house_name", c.get("house_name"), "house_id", houseId));
			if (c.get("user_type").getAsInt() == 1) {
				h.addProperty("apply_count", 0);
			}
			list.add(h);
		}
		return OldJavaApi.ok("", Area.obj("house_list", list));
	}

	/**
	 * Adds the room of house_id to the user as a new address of the given role; a room that already
	 * has an owner takes no second one. Answers datas.user and datas.codeInfo as the login does.
	 */
	Object addHouse(Req r) {
		JsonObject user = store.find("users", "user_id", r.p("user_id"));
		if (user == null || !OldJavaApi.s(user, "phone").equals(r.p("phone"))) {
			return OldJavaApi.fail("用户不存在");
		}
		Store.Place place = null;
		for (JsonObject c : store.list("communities")) {
			for (JsonElement s : c.getAsJsonArray("segments")) {
				for (JsonElement b : s.getAsJsonObject().getAsJsonArray("buildings")) {
					for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
						for (JsonElement room : u.getAsJsonObject().getAsJsonArray("rooms")) {
							if (OldJavaApi.s(room.getAsJsonObject(), "id").equals(r.p("house_id"))) {
								place = store.place(room.getAsJsonObject().get("uuid").getAsString());
							}
						}
					}
				}
			}
		}
		if (place == null) {
			return OldJavaApi.fail("请选择房屋");
		}
		if (houseAddress(user, r.p("house_id")) != null) {
			return OldJavaApi.fail("您已添加过该房屋");
		}
		int userType = r.p("user_type").matches("[012]") ? Integer.parseInt(r.p("user_type")) : 1;
		if (userType == 1) {
			for (JsonObject u : residents(r.p("house_id"))) {
				if (houseAddress(u, r.p("house_id")).get("user_type").getAsInt() == 1) {
					return OldJavaApi.fail("该房屋已有业主");
				}
			}
		}
		if (!user.has("addresses")) {
			user.add("addresses", new JsonArray());
		}
		user.getAsJsonArray("addresses").add(Area.obj("fmUuid", store.newUuid(), "roomUuid",
				place.room.get("uuid").getAsString(), "type", 1, "user_type", userType, "isOwner",
				userType == 1 ? 1 : 0, "alias", "", "time", 10));
		return OldJavaApi.ok("添加成功", Area.obj("user", Area.obj("user_type", OldJavaApi.s(user, "user_type")),
				"codeInfo", api.codeInfo(user)));
	}
}
