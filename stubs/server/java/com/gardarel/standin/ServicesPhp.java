/*
 * STAND-IN (part of the stand-in server, see StandIn): the convenience-service endpoints of the old
 * PHP API (OldPhpApi, ?json= with op_id): the service adverts, categories and merchants of a location
 * (seed "serviceAds", "serviceCategories", "merchants" with their items in "arts"), the dials of a
 * merchant ("serviceDials"), the user's service addresses ("serviceAddresses", made from the user's
 * homes on first use), service orders ("serviceOrders"), the phone directory (seed "directoryGroups",
 * "phoneDirectory", looks in "directoryViews") and the traffic pages and cameras ("trafficPages",
 * "trafficPoints").
 */
package com.gardarel.standin;

import static com.gardarel.standin.Area.arr;
import static com.gardarel.standin.Area.now;
import static com.gardarel.standin.Area.obj;
import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ServicesPhp {
	private static final int PAGE = 10;
	private final Store store;

	ServicesPhp(OldPhpApi php) {
		this.store = php.store;
		php.op(100031, this::ads);
		php.op(100032, this::categories);
		php.op(100025, this::merchants);
		php.op(100026, this::merchant);
		php.op(110012, this::dial);
		php.op(110011, this::addresses);
		php.op(110010, this::order);
		php.op(100027, this::orders);
		php.op(110013, this::groups);
		php.op(110014, this::entries);
		php.op(110015, this::look);
		php.op(110016, this::trafficPoints);
		php.op(110009, this::trafficPage);
	}

	private JsonObject user(Req r) {
		return store.find("users", "user_id", r.p("uid"));
	}

	/** The service adverts of the asked type and location. */
	Object ads(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject a : store.list("serviceAds")) {
			if (s(a, "ad_type").equals(r.p("type")) && s(a, "location_id").equals(r.p("location_id"))) {
				list.add(a);
			}
		}
		return OldPhpApi.ok(list);
	}

	/** The merchant categories (MerchantType). */
	Object categories(Req r) {
		return OldPhpApi.ok(arr(store.list("serviceCategories")));
	}

	/** A merchant as a list row (ServiceList): its fields without its items. */
	private static JsonObject row(JsonObject m) {
		JsonObject c = m.deepCopy();
		c.remove("arts");
		return c;
	}

	/**
	 * The merchants of a location, of a category (type; "" or "0" = all), ten a page (p from 1);
	 * finish 1 on the last page.
	 */
	Object merchants(Req r) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		String type = r.p("type");
		for (JsonObject m : store.list("merchants")) {
			if (s(m, "location_id").equals(r.p("location_id"))
					&& (type.isEmpty() || "0".equals(type) || s(m, "type").equals(type))) {
				found.add(row(m));
			}
		}
		int page = r.p("p").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("p"))) : 1;
		JsonObject reply = OldPhpApi.ok(arr(found.subList(Math.min(found.size(), (page - 1) * PAGE),
				Math.min(found.size(), page * PAGE))));
		reply.addProperty("finish", page * PAGE >= found.size() ? 1 : 0);
		return reply;
	}

	/** A merchant: list = its header (sup_id, sup_name, service_name, service_time, logo, phone), info = its items. */
	Object merchant(Req r) {
		JsonObject m = store.find("merchants", "sup_id", r.p("sup_id"));
		if (m == null) {
			return OldPhpApi.result(0, "没有该商家");
		}
		JsonObject reply = OldPhpApi.ok(row(m));
		reply.add("info", m.has("arts") ? m.getAsJsonArray("arts") : new JsonArray());
		return reply;
	}

	/** A user called a merchant (collection "serviceDials"). */
	Object dial(Req r) {
		if (user(r) == null || store.find("merchants", "sup_id", r.p("business_id")) == null) {
			return OldPhpApi.result(0, "记录失败");
		}
		store.list("serviceDials").add(obj("uid", r.p("uid"), "business_id", r.p("business_id"),
				"tel_business", r.p("tel_business"), "tel_user", r.p("tel_user"), "time", now()));
		return OldPhpApi.result(1, "记录成功");
	}

	/** The user's service addresses; a user who has none gets one per home (from the community tree). */
	Object addresses(Req r) {
		JsonObject u = user(r);
		if (u == null) {
			return OldPhpApi.result(0, "请先登录");
		}
		JsonArray list = new JsonArray();
		for (JsonObject a : store.list("serviceAddresses")) {
			if (s(a, "uid").equals(r.p("uid"))) {
				list.add(a);
			}
		}
		if (list.size() == 0 && u.has("addresses")) {
			for (JsonElement e : u.getAsJsonArray("addresses")) {
				Store.Place p = store.place(e.getAsJsonObject().get("roomUuid").getAsString());
				if (p != null) {
					JsonObject a = obj("addr_id", store.newId(), "uid", r.p("uid"), "user_address",
							s(p.location, "name") + s(p.community, "name") + s(p.building, "name") + s(p.unit, "name")
									+ s(p.room, "name") + "室",
							"user_nickname", s(u, "nickname"), "user_phone", s(u, "phone"));
					store.list("serviceAddresses").add(a);
					list.add(a);
				}
			}
		}
		return OldPhpApi.ok(list);
	}

	/**
	 * An order of a merchant's item (dp_id, sp_id) to one of the user's service addresses; the reply
	 * gives the bill number, the money and the time for the payment screen.
	 */
	Object order(Req r) {
		JsonObject u = user(r);
		JsonObject m = store.find("merchants", "sup_id", r.p("dp_id"));
		JsonObject addr = store.find("serviceAddresses", "addr_id", r.p("addr_id"));
		if (u == null || m == null || addr == null || !s(addr, "uid").equals(r.p("uid"))) {
			return OldPhpApi.result(0, "下单失败");
		}
		JsonObject art = null;
		for (JsonElement e : m.has("arts") ? m.getAsJsonArray("arts") : new JsonArray()) {
			if (s(e.getAsJsonObject(), "art_id").equals(r.p("sp_id"))) {
				art = e.getAsJsonObject();
			}
		}
		if (art == null) {
			return OldPhpApi.result(0, "没有该服务");
		}
		String bill = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId();
		String time = now();
		store.list("serviceOrders").add(obj("user_ord_id", bill, "uid", r.p("uid"), "sup_id", s(m, "sup_id"),
				"sup_name", s(m, "sup_name"), "logo", s(m, "logo"), "art_id", s(art, "art_id"),
				"art_name", s(art, "art_name"), "pic", s(art, "pic"), "user_buy_art_id", s(art, "art_id"),
				"user_buy_art_name", s(art, "art_name"), "user_buy_qty", "1", "user_price", s(art, "price"),
				"user_addr", s(addr, "user_address"), "user_nickname", s(addr, "user_nickname"),
				"user_tel", s(addr, "user_phone"), "user_sex", s(u, "sex"), "user_pay_date", time));
		JsonObject reply = OldPhpApi.result(1, "下单成功");
		reply.addProperty("Bill", bill);
		reply.addProperty("money", s(art, "price"));
		reply.addProperty("time_stamp", time);
		return reply;
	}

	/** The user's service orders, newest first, ten a page (p from 1); finish 1 on the last page. */
	Object orders(Req r) {
		if (user(r) == null) {
			return OldPhpApi.result(0, "请先登录");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("serviceOrders")) {
			if (s(o, "uid").equals(r.p("uid"))) {
				mine.add(0, o);
			}
		}
		int page = r.p("p").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("p"))) : 1;
		JsonObject reply = OldPhpApi.ok(arr(mine.subList(Math.min(mine.size(), (page - 1) * PAGE),
				Math.min(mine.size(), page * PAGE))));
		reply.addProperty("finish", page * PAGE >= mine.size() ? 1 : 0);
		return reply;
	}

	/** The groups of the phone directory. */
	Object groups(Req r) {
		return OldPhpApi.ok(arr(store.list("directoryGroups")));
	}

	/** The entries of a directory group (class_id). */
	Object entries(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject e : store.list("phoneDirectory")) {
			if (s(e, "grp_id").equals(r.p("class_id"))) {
				list.add(e);
			}
		}
		return OldPhpApi.ok(list);
	}

	/** A user used a directory entry (id): kept in "directoryViews"; Identification = the entry's uses. */
	Object look(Req r) {
		if (store.find("phoneDirectory", "id", r.p("id")) == null) {
			return OldPhpApi.result(0, "没有该号码");
		}
		store.list("directoryViews").add(obj("id", r.p("id"), "uid", r.p("uid"), "time", now()));
		int uses = 0;
		for (JsonObject v : store.list("directoryViews")) {
			uses += s(v, "id").equals(r.p("id")) ? 1 : 0;
		}
		JsonObject reply = OldPhpApi.result(1, "");
		reply.addProperty("Identification", String.valueOf(uses));
		return reply;
	}

	/** The traffic cameras of a location (class_id), each with the address of its picture. */
	Object trafficPoints(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject p : store.list("trafficPoints")) {
			if (s(p, "class_id").equals(r.p("class_id"))) {
				JsonObject point = p.deepCopy();
				point.addProperty("pic", StandIn.base() + "img/" + s(p, "pic"));
				list.add(point);
			}
		}
		return OldPhpApi.ok(list);
	}

	/** The traffic web pages of the two locations (JTUrl, JTUrl2), on the stand-in. */
	Object trafficPage(Req r) {
		JsonObject reply = OldPhpApi.result(1, "");
		for (JsonObject p : store.list("trafficPages")) {
			reply.addProperty("1".equals(s(p, "class_id")) ? "JTUrl" : "JTUrl2", StandIn.base() + s(p, "path"));
		}
		return reply;
	}
}
