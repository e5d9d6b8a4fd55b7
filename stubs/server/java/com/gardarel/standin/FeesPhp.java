/*
 * STAND-IN (part of the stand-in server, see StandIn): the old generation's property-fee
 * operations of the PHP API (OldPhpApi, op_id): 110000 a house's bill, 110003 the price of some
 * months with a discount, 110001 a bill to pay, 110005 the user's bills, 110006 a bill's progress,
 * 110007 the discount banner. The old house_id is the room's id in the community tree; what it
 * owes comes from the same seed records as FeesRest (ncHouses, ncBills), the discounts from the
 * seed's feeActivities (activity_id, activity_description, communityUuid, minMonths, rate).
 * Bills to pay (collection propertyBills) are made unpaid and stay unpaid: nothing here pays one.
 */
package com.gardarel.standin;

import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class FeesPhp {
	private final Store store;

	FeesPhp(OldPhpApi api) {
		this.store = api.store;
		api.op(110000, this::bill);
		api.op(110003, this::quote);
		api.op(110001, this::submit);
		api.op(110005, this::myBills);
		api.op(110006, this::progress);
		api.op(110007, this::banner);
	}

	/** The room uuid of an old house_id, or "". */
	static String roomOf(Store store, String houseId) {
		for (JsonObject c : store.list("communities")) {
			for (JsonElement sg : c.getAsJsonArray("segments")) {
				for (JsonElement b : sg.getAsJsonObject().getAsJsonArray("buildings")) {
					for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
						for (JsonElement r : u.getAsJsonObject().getAsJsonArray("rooms")) {
							if (s(r.getAsJsonObject(), "id").equals(houseId)) {
								return s(r.getAsJsonObject(), "uuid");
							}
						}
					}
				}
			}
		}
		return "";
	}

	/** The payable property-system house of an old house_id, or null. */
	JsonObject house(String houseId) {
		JsonObject h = store.find("ncHouses", "roomUuid", roomOf(store, houseId));
		return h != null && "1".equals(s(h, "if_pay")) ? h : null;
	}

	static int maxMonths(JsonObject h) {
		return s(h, "maxMonths").matches("\\d+") ? Integer.parseInt(s(h, "maxMonths")) : 12;
	}

	/** The discounts of the house's community. */
	List<JsonObject> activities(JsonObject h) {
		String community = s(store.place(s(h, "roomUuid")).community, "uuid");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : store.list("feeActivities")) {
			if (s(a, "communityUuid").equals(community)) {
				list.add(a);
			}
		}
		return list;
	}

	/** {subtotal, total} of months of fees with the discount activityId if the months reach it. */
	BigDecimal[] price(JsonObject h, int months, String activityId) {
		BigDecimal subtotal = FeesRest.monthly(h).multiply(new BigDecimal(months));
		BigDecimal total = subtotal;
		for (JsonObject a : activities(h)) {
			if (s(a, "activity_id").equals(activityId) && months >= Integer.parseInt(s(a, "minMonths"))) {
				total = subtotal.multiply(new BigDecimal(s(a, "rate"))).setScale(2, RoundingMode.HALF_UP);
			}
		}
		return new BigDecimal[] { subtotal, total };
	}

	static JsonObject refuse(String result, String info) {
		return Area.obj("result", result, "info", info);
	}

	/**
	 * The bill of a house: list {Identification, measure (㎡), date (paid until), when_long (the
	 * owed months, at least 1), XZ (most months), subtotal, total} and desc (its discounts).
	 */
	Object bill(Req r) {
		JsonObject h = house(r.p("houseId"));
		if (h == null) {
			return refuse("-11", "该房屋暂未开通物业缴费");
		}
		String ncId = s(h, "nc_house_id");
		int months = Math.min(Math.max(1, FeesRest.unpaidBills(store, ncId).size()), maxMonths(h));
		BigDecimal[] price = price(h, months, "");
		JsonArray desc = new JsonArray();
		for (JsonObject a : activities(h)) {
			desc.add(Area.obj("activity_id", s(a, "activity_id"), "activity_description", s(a, "activity_description")));
		}
		JsonObject reply = Area.obj("result", "1", "info", "", "list", Area.obj("Identification", "0",
				"measure", s(h, "area"), "date", FeesRest.paidUntil(store, ncId), "when_long", months,
				"XZ", maxMonths(h), "subtotal", price[0].toPlainString(), "total", price[1].toPlainString()));
		reply.add("desc", desc);
		return reply;
	}

	/** when_long as a month count from 1 to the house's most, or -1. */
	static int months(Req r, JsonObject h) {
		int m = r.p("when_long").matches("\\d+") ? Integer.parseInt(r.p("when_long")) : -1;
		return m >= 1 && m <= maxMonths(h) ? m : -1;
	}

	/** The price of when_long months with the discount Activity. */
	Object quote(Req r) {
		JsonObject h = house(r.p("houseId"));
		if (h == null) {
			return refuse("-11", "该房屋暂未开通物业缴费");
		}
		int months = months(r, h);
		if (months < 0) {
			return refuse("0", "只能缴1-" + maxMonths(h) + "个月物业费");
		}
		BigDecimal[] price = price(h, months, r.p("Activity"));
		return Area.obj("result", "1", "info", "", "when_long", String.valueOf(months), "subtotal",
				price[0].toPlainString(), "total", price[1].toPlainString());
	}

	/** Makes an unpaid bill of when_long months from the first month due, for a resident (uid) of the house. */
	Object submit(Req r) {
		JsonObject h = house(r.p("houseId"));
		JsonObject user = store.find("users", "user_id", r.p("uid"));
		if (h == null) {
			return refuse("-11", "该房屋暂未开通物业缴费");
		}
		if (user == null || FeesRest.myAddress(user, s(h, "roomUuid")) == null) {
			return refuse("0", "您不是该房屋的住户");
		}
		int months = months(r, h);
		if (months < 0) {
			return refuse("0", "只能缴1-" + maxMonths(h) + "个月物业费");
		}
		BigDecimal[] price = price(h, months, r.p("Activity"));
		YearMonth first = FeesRest.firstDue(store, s(h, "nc_house_id"));
		String period = first.atDay(1) + "至" + first.plusMonths(months - 1).atEndOfMonth();
		Store.Place p = store.place(s(h, "roomUuid"));
		String bill = "PB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.newId();
		JsonObject b = Area.obj("Bill", bill, "uid", r.p("uid"), "house_id", r.p("houseId"), "Address",
				s(p.community, "name") + s(p.segment, "name") + s(p.building, "name") + s(p.unit, "name")
						+ s(p.room, "name"),
				"Activity", r.p("Activity"), "when_long", String.valueOf(months), "measure", s(h, "area"),
				"date", period, "subtotal", price[0].toPlainString(), "total", price[1].toPlainString(),
				"time_stamp", Area.now(), "state", "0");
		store.list("propertyBills").add(b);
		JsonObject reply = b.deepCopy();
		reply.addProperty("result", "1");
		reply.addProperty("info", "订单已生成");
		return reply;
	}

	/** The user's (uid) bills, newest first, ten a page (page from 1). */
	Object myBills(Req r) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject b : store.list("propertyBills")) {
			if (s(b, "uid").equals(r.p("uid"))) {
				mine.add(0, b);
			}
		}
		int page = r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * 10; i < mine.size() && i < page * 10; i++) {
			JsonObject b = mine.get(i);
			list.add(Area.obj("Address", s(b, "Address"), "audit_status", "0".equals(s(b, "state")) ? "待付款" : "已付款",
					"bill_id", s(b, "Bill"), "date", s(b, "time_stamp"), "money", s(b, "total"),
					"when_long", s(b, "when_long")));
		}
		return OldPhpApi.ok(list);
	}

	/** A bill's steps, each "time|what". */
	Object progress(Req r) {
		JsonObject b = store.find("propertyBills", "Bill", r.p("bill"));
		if (b == null) {
			return refuse("0", "没有该缴费记录");
		}
		JsonArray list = new JsonArray();
		list.add(Area.obj("text", s(b, "time_stamp") + "|提交订单"));
		list.add(Area.obj("text", s(b, "time_stamp") + "|" + ("0".equals(s(b, "state")) ? "待付款" : "已付款")));
		return OldPhpApi.ok(list);
	}

	/** The discounts' texts, for the butler tab's banner (JW); "" when there are none. */
	Object banner(Req r) {
		List<String> texts = new ArrayList<String>();
		for (JsonObject a : store.list("feeActivities")) {
			if (!texts.contains(s(a, "activity_description"))) {
				texts.add(s(a, "activity_description"));
			}
		}
		return Area.obj("result", 1, "info", "", "JW", String.join("；", texts));
	}
}
