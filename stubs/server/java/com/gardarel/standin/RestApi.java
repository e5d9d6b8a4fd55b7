/*
 * STAND-IN (part of the stand-in server, see StandIn): the new generation's REST API, prefix api/
 * (HttpUtils' main server). Envelope {"result":1,"message":text,"data":payload}; result 0 is a
 * refusal whose message the app shows. The token comes as the Authorization header or field.
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RestApi extends Area {

	RestApi(Store store) {
		super(store);
		on("fm/login", this::login);
		on("verify", this::verify);
		on("checkverify", this::checkVerify);
		on("fm/login/data", this::loginData);
		on("secure/member", this::secureMember);
		on("fm/auth", this::auth);
		on("yl/notice", this::ylNotice);
		on("yl/advert", this::ylAdvert);
		on("yl/monitor", this::ylMonitor);
		on("message", this::messages);
		new FeesRest(this);
		new AccountsRest(this);
		new HomeRest(this);
		new LlhzRest(this);
		new SettingsRest(this);
		new BoardRest(this);
		new ServicesRest(this);
		new DoorRest(this);
		new MembersRest(this);
	}

	static JsonObject ok(String message, Object data) {
		return obj("result", 1, "message", message, "data", data == null ? "" : data);
	}

	static JsonObject fail(String message) {
		return obj("result", 0, "message", message);
	}

	/** A user can log in once a password is set (registration sets it last). */
	static boolean registered(JsonObject user) {
		return user != null && user.has("password") && !user.get("password").getAsString().isEmpty();
	}

	/** Makes a 6-digit code for the phone and keeps it where StandIn.smsCode(phone) reads it. */
	static String sendSms(Store store, String phone) {
		String code = String.format("%06d", store.random.nextInt(1000000));
		store.smsCodes.put(phone, code);
		return code;
	}

	/** Login with phone and plaintext password; data is the User with a new authtoken. */
	Object login(Req r) {
		JsonObject user = store.find("users", "phone", r.p("phone"));
		if (!registered(user) || !user.get("password").getAsString().equals(r.p("password"))) {
			return fail("手机号或密码错误");
		}
		if (user.has("isLocked") && user.get("isLocked").getAsInt() == 1) {
			return fail("账号已冻结");
		}
		String token = store.newUuid();
		store.tokens.put(token, user.get("uuid").getAsString());
		return ok("登录成功", newUser(user, token));
	}

	/** Sends a code: flag 0 registers (phone must be new), 1 and 2 reset or change a password. */
	Object verify(Req r) {
		String phone = r.p("phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		boolean registered = registered(store.find("users", "phone", phone));
		if ("0".equals(r.p("flag")) && registered) {
			return fail("该手机号已注册");
		}
		if (!"0".equals(r.p("flag")) && !registered) {
			return fail("该手机号未注册");
		}
		sendSms(store, phone);
		return ok("验证码已发送", "");
	}

	/**
	 * Checks the code; data is a token for the next step (the password). For regflag 0 the phone
	 * becomes a new user without a password.
	 */
	Object checkVerify(Req r) {
		String phone = r.p("phone");
		String code = store.smsCodes.get(phone);
		if (code == null || !code.equals(r.p("verify"))) {
			return fail("验证码错误");
		}
		JsonObject user = store.find("users", "phone", phone);
		if (user == null && "0".equals(r.p("regflag"))) {
			user = obj("uuid", store.newUuid(), "user_id", store.newId(), "phone", phone, "password", "",
					"nickname", phone, "user_type", "1", "addresses", new JsonArray());
			store.list("users").add(user);
		}
		if (user == null) {
			return fail("该手机号未注册");
		}
		store.smsCodes.remove(phone);
		// kept for secure/unlock, which is sent the accepted code (AccountsRest)
		store.list("checkedCodes").removeIf(c -> c.get("phone").getAsString().equals(phone));
		store.list("checkedCodes").add(obj("phone", phone, "code", code));
		String token = store.newUuid();
		store.tokens.put(token, user.get("uuid").getAsString());
		return ok("验证成功", token);
	}

	/** Keeps a login (device, time) of the token's user; secure/member reads the last one. */
	Object loginData(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return fail("请重新登录");
		}
		int deviceType = r.p("deviceType").matches("\\d+") ? Integer.parseInt(r.p("deviceType")) : 0;
		store.list("loginData").add(obj("uuid", store.newUuid(), "userUuid", user.get("uuid").getAsString(),
				"device", r.p("device"), "deviceType", deviceType, "deviceName", r.p("deviceName"),
				"createdTime", System.currentTimeMillis()));
		return ok("", "");
	}

	/** The UserSafeInfo of a phone: locked or not, and the device and time of its last login. */
	Object secureMember(Req r) {
		JsonObject user = store.find("users", "phone", r.p("phone"));
		if (!registered(user)) {
			return fail("该手机号未注册");
		}
		JsonObject info = obj("uuid", user.get("uuid").getAsString(), "isLocked",
				user.has("isLocked") ? user.get("isLocked").getAsInt() : 0);
		for (JsonObject d : store.list("loginData")) {
			if (d.get("userUuid").getAsString().equals(user.get("uuid").getAsString())) {
				info.add("lastDevice", d.get("device"));
				info.add("deviceName", d.get("deviceName"));
				info.add("lastTime", d.get("createdTime"));
			}
		}
		return ok("", info);
	}

	/** The token user's address with this fmUuid, or null. */
	static JsonObject address(JsonObject user, String fmUuid) {
		if (user != null && user.has("addresses")) {
			for (JsonElement e : user.getAsJsonArray("addresses")) {
				if (e.getAsJsonObject().get("fmUuid").getAsString().equals(fmUuid)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Switches the token user's current address (the one yl/… answers for); data is IsOwnerEntity. */
	Object auth(Req r) {
		JsonObject user = store.userByToken(r.token());
		JsonObject a = address(user, r.p("fmUuid"));
		if (a == null) {
			return fail("住址不存在");
		}
		user.addProperty("currentFmUuid", r.p("fmUuid"));
		return ok("", obj("isOwner", a.has("isOwner") ? a.get("isOwner").getAsInt() : 0));
	}

	/** The user's current address (the one fm/auth picked, else the first); null if none. */
	static JsonObject currentAddress(JsonObject user) {
		if (user == null || !user.has("addresses") || user.getAsJsonArray("addresses").size() == 0) {
			return null;
		}
		JsonObject a = user.has("currentFmUuid") ? address(user, user.get("currentFmUuid").getAsString()) : null;
		return a != null ? a : user.getAsJsonArray("addresses").get(0).getAsJsonObject();
	}

	/** The community of the token user's current address; null if none. */
	String currentCommunity(JsonObject user) {
		JsonObject a = currentAddress(user);
		if (a == null) {
			return null;
		}
		Store.Place p = store.place(a.get("roomUuid").getAsString());
		return p == null ? null : p.community.get("uuid").getAsString();
	}

	/** A page of the current community's notices (flag 0) or news (flag 1), newest first. */
	Object ylNotice(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return fail("请重新登录");
		}
		String community = currentCommunity(user);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject n : store.list("notices")) {
			if (n.has("communityUuid") && n.get("communityUuid").getAsString().equals(community)
					&& n.has("flag") && n.get("flag").getAsString().equals(r.p("flag"))) {
				found.add(n);
			}
		}
		found.sort((x, y) -> Long.compare(y.get("notice_dt").getAsLong(), x.get("notice_dt").getAsLong()));
		return ok("", page(found, r));
	}

	/** The page pageNum (from 1) of pageSize records (10 when not given). */
	static JsonArray page(List<JsonObject> all, Req r) {
		int size = r.p("pageSize").matches("\\d+") ? Integer.parseInt(r.p("pageSize")) : 10;
		int page = r.p("pageNum").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("pageNum"))) : 1;
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			data.add(all.get(i));
		}
		return data;
	}

	/** The current community's adverts (HomePageAdPicEntity). */
	Object ylAdvert(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return fail("请重新登录");
		}
		String community = currentCommunity(user);
		JsonArray data = new JsonArray();
		for (JsonObject a : store.list("adverts")) {
			if (a.has("communityUuid") && a.get("communityUuid").getAsString().equals(community) && a.has("picUrl")) {
				data.add(WebPages.linked(a));
			}
		}
		return ok("", data);
	}

	/** The traffic cameras of the token user's current community (seed "trafficPoints"), as SqlkListItem. */
	Object ylMonitor(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return fail("请重新登录");
		}
		String community = currentCommunity(user);
		JsonArray data = new JsonArray();
		for (JsonObject p : store.list("trafficPoints")) {
			if (OldJavaApi.s(p, "communityUuid").equals(community)) {
				data.add(obj("name", OldJavaApi.s(p, "point_name"), "pic_url",
						StandIn.base() + "img/" + OldJavaApi.s(p, "pic"), "time", now()));
			}
		}
		return ok("", data);
	}

	/** The token user's conversations (ChatRecordMessage): the last message of each sender, newest first. */
	Object messages(Req r) {
		if (!"GET".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return fail("请重新登录");
		}
		// members are known in chat by the fmUuids of their addresses (HomeRest)
		java.util.Set<String> me = HomeRest.fmUuids(user);
		String condition = r.p("condition");
		Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
		for (JsonObject m : store.list("messages")) {
			if (me.contains(m.get("targetUuid").getAsString()) && (condition.isEmpty()
					|| m.get("sourceName").getAsString().contains(condition)
					|| m.get("content").getAsString().contains(condition))) {
				last.put(m.get("sourceUuid").getAsString(), m);
			}
		}
		List<JsonObject> list = new ArrayList<JsonObject>(last.values());
		Collections.reverse(list);
		return ok("", page(list, r));
	}

	/** The User as fm/login sends it: the stored fields and the addresses filled in from the community tree. */
	JsonObject newUser(JsonObject user, String token) {
		JsonObject u = new JsonObject();
		for (Map.Entry<String, JsonElement> e : user.entrySet()) {
			if (!e.getKey().equals("password") && !e.getKey().equals("addresses")) {
				u.add(e.getKey(), e.getValue());
			}
		}
		u.addProperty("authtoken", token);
		u.addProperty("imageServer", StandIn.base() + "img/");
		JsonArray addresses = new JsonArray();
		if (user.has("addresses")) {
			for (JsonElement e : user.getAsJsonArray("addresses")) {
				JsonObject a = e.getAsJsonObject().deepCopy();
				Store.Place p = store.place(a.get("roomUuid").getAsString());
				if (p == null) {
					continue;
				}
				add(a, p.community, "community");
				add(a, p.segment, "segment");
				add(a, p.building, "building");
				add(a, p.unit, "unit");
				add(a, p.room, "room");
				addresses.add(a);
			}
		}
		u.add("addresses", addresses);
		return u;
	}

	/**
	 * Copies node.uuid and node.name as <level>Uuid and <level>Name, and the node's other plain
	 * fields (door-code letters m n d b f r, s_sip, b_sip, u_sip, …) as they are; not the old API's id.
	 */
	private static void add(JsonObject a, JsonObject node, String level) {
		a.add(level + "Uuid", node.get("uuid"));
		a.add(level + "Name", node.get("name"));
		for (Map.Entry<String, JsonElement> e : node.entrySet()) {
			String k = e.getKey();
			if (e.getValue().isJsonPrimitive() && !k.equals("uuid") && !k.equals("name") && !k.equals("id")
					&& !k.endsWith("_id")) {
				a.add(k, e.getValue());
			}
		}
	}
}
