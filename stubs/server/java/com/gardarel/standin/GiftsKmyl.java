/*
 * STAND-IN (part of the stand-in server, see StandIn): the gift, shop and points endpoints of the
 * 开门有礼 JSP server (KmylApi). Seed "gifts": the Portal records of a community (wifiId, the
 * community's id) and shop (userId, a 服务到家 provider's serverUserId), with their stock in
 * currAmount; "scoreRules": the ways to earn points (scoreType, info, score). A user's points are
 * the seed's "scores" (by user_id, the uid here); "scoreLog" keeps what was earned or spent. A claim
 * (product/product.jsp) checks stock and points and keeps the order in "giftOrders" (a Pay);
 * favourites are "giftCollections", ad views "advertPlays".
 */
package com.gardarel.standin;

import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class GiftsKmyl {
	private static final int PAGE = 10;
	private final Store store;

	GiftsKmyl(KmylApi api) {
		this.store = api.store;
		api.on("ad/detail.jsp", this::communityGifts);
		api.on("ad/shop.jsp", this::shopGifts);
		api.on("collection/list.jsp", this::collections);
		api.on("collection/op.jsp", this::collect);
		api.on("count/appAdvertPlay.jsp", this::advertPlay);
		api.on("product/product.jsp", this::claim);
		api.on("product/myProduct.jsp", this::myProducts);
		api.on("score/scoreList.jsp", this::scoreRules);
		api.on("score/scoreDetail.jsp", this::scoreDetail);
		api.on("score/addScore.jsp", this::addScore);
	}

	private JsonObject user(Req r) {
		return store.find("users", "user_id", r.p("uid"));
	}

	private boolean collected(String uid, String giftId) {
		for (JsonObject c : store.list("giftCollections")) {
			if (s(c, "uid").equals(uid) && s(c, "id").equals(giftId)) {
				return true;
			}
		}
		return false;
	}

	/** A gift as the user sees it: isCollect "1" when it is one of the user's favourites. */
	private JsonObject portal(JsonObject g, String uid) {
		JsonObject p = g.deepCopy();
		p.addProperty("isCollect", collected(uid, s(g, "id")) ? "1" : "0");
		return p;
	}

	private JsonArray gifts(Req r, String key, String value) {
		JsonArray list = new JsonArray();
		for (JsonObject g : store.list("gifts")) {
			if (s(g, key).equals(value)) {
				list.add(portal(g, r.p("uid")));
			}
		}
		return list;
	}

	/** The gifts of a community (wifiId). */
	Object communityGifts(Req r) {
		return KmylApi.ok("ad", gifts(r, "wifiId", r.p("wifiId")), 1);
	}

	/** The gifts of a shop (userId). */
	Object shopGifts(Req r) {
		return KmylApi.ok("ad", gifts(r, "userId", r.p("userId")), 1);
	}

	private static <T> List<T> page(List<T> all, String pageParam) {
		int page = pageParam.matches("\\d+") ? Math.max(1, Integer.parseInt(pageParam)) : 1;
		return all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
	}

	private static int pages(int size) {
		return (size + PAGE - 1) / PAGE;
	}

	/** The user's favourite gifts, ten a page. */
	Object collections(Req r) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject c : store.list("giftCollections")) {
			JsonObject g = store.find("gifts", "id", s(c, "id"));
			if (s(c, "uid").equals(r.p("uid")) && g != null) {
				mine.add(portal(g, r.p("uid")));
			}
		}
		return KmylApi.ok("collection", Area.arr(page(mine, r.p("page"))), pages(mine.size()));
	}

	/** Adds (opType 0) or removes (opType 1) a favourite. */
	Object collect(Req r) {
		if (user(r) == null || store.find("gifts", "id", r.p("id")) == null) {
			return KmylApi.fail(101, "操作失败");
		}
		store.list("giftCollections").removeIf(c -> s(c, "uid").equals(r.p("uid")) && s(c, "id").equals(r.p("id")));
		if ("0".equals(r.p("opType"))) {
			store.list("giftCollections").add(Area.obj("uid", r.p("uid"), "id", r.p("id"), "giftType", r.p("giftType")));
		}
		return KmylApi.ok("data", "", 0);
	}

	/** A user saw a gift's page. */
	Object advertPlay(Req r) {
		if (store.find("gifts", "id", r.p("advertId")) == null) {
			return KmylApi.fail(101, "没有该广告");
		}
		store.list("advertPlays").add(Area.obj("uid", r.p("uid"), "advertId", r.p("advertId"), "wifiId", r.p("wifiId"),
				"family_members_uuid", r.p("family_members_uuid"), "time", Area.now()));
		return KmylApi.ok("data", "", 0);
	}

	/** The user's points (seed "scores", as the Me tab reads them with score/getScoreInfo.jsp). */
	private int points(String uid) {
		return SettingsJava.score(store, uid);
	}

	/** Changes the user's points by delta and logs why (collection "scoreLog"). */
	private void addPoints(String uid, int delta, String info, String scoreType) {
		JsonObject balance = store.find("scores", "user_id", uid);
		if (balance == null) {
			balance = Area.obj("user_id", uid, "score", 0);
			store.list("scores").add(balance);
		}
		balance.addProperty("score", balance.get("score").getAsInt() + delta);
		store.list("scoreLog").add(Area.obj("uid", uid, "scoreType", scoreType, "info", info, "score", delta,
				"createDate", Area.now()));
	}

	/**
	 * Claims num of a gift: 107 when none is left, 108 when fewer than num, 106 when the user already
	 * has this free gift (giftType 5), 105 when the user's points are short of an exchange (giftType
	 * 7). Otherwise the stock goes down, an exchange's points are spent, and the order is the answer.
	 */
	Object claim(Req r) {
		JsonObject g = store.find("gifts", "id", r.p("id"));
		if (user(r) == null || g == null || !r.p("num").matches("[1-9]\\d{0,3}")) {
			return KmylApi.fail(101, "没有该礼品");
		}
		int num = Integer.parseInt(r.p("num"));
		int left = g.get("currAmount").getAsInt();
		String type = s(g, "giftType");
		if (left <= 0) {
			return KmylApi.fail(107, "来晚一步，抢完了");
		}
		if (num > left) {
			return KmylApi.fail(108, "库存不足");
		}
		if ("5".equals(type)) {
			for (JsonObject o : store.list("giftOrders")) {
				if (s(o, "uid").equals(r.p("uid")) && s(o, "giftId").equals(s(g, "id"))) {
					return KmylApi.fail(106, "已经领取过");
				}
			}
		}
		int cost = "7".equals(type) ? Integer.parseInt(s(g, "scorePrice")) * num : 0;
		if (cost > points(r.p("uid"))) {
			return KmylApi.fail(105, "积分不足");
		}
		g.addProperty("currAmount", String.valueOf(left - num));
		Calendar now = Calendar.getInstance();
		String orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(now.getTime()) + store.newId();
		String created = Area.now();
		if (cost > 0) {
			addPoints(r.p("uid"), -cost, "兑换" + s(g, "title"), "");
		}
		String unit = "7".equals(type) ? s(g, "scorePrice") : "5".equals(type) ? "0" : s(g, "price");
		now.add(Calendar.DAY_OF_MONTH, s(g, "pickPeriod").matches("\\d+") ? Integer.parseInt(s(g, "pickPeriod")) : 0);
		JsonObject order = Area.obj("uid", r.p("uid"), "giftId", s(g, "id"), "productName", s(g, "title"),
				"shopName", s(g, "shop_name"), "address", s(g, "address"), "phone", s(g, "phone"), "pic", s(g, "pic"),
				"description", s(g, "description"), "giftType", type, "price", unit, "oldPrice", s(g, "costPrice"),
				"totalPrice", new BigDecimal(unit.isEmpty() ? "0" : unit).multiply(new BigDecimal(num)).toPlainString(),
				"num", String.valueOf(num), "orderNum", orderNum, "createDate", created,
				"payDate", "6".equals(type) ? "" : created,
				"endDate", new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()),
				"isUsed", 0, "longitude", s(g, "longitude"), "latitude", s(g, "latitude"), "url", s(g, "url"));
		store.list("giftOrders").add(order);
		return KmylApi.ok("data", order, 0);
	}

	/** The user's gift orders, newest first, ten a page; totalPage is the number of pages. */
	Object myProducts(Req r) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("giftOrders")) {
			if (s(o, "uid").equals(r.p("uid"))) {
				mine.add(0, o);
			}
		}
		return KmylApi.ok("data", Area.arr(page(mine, r.p("page"))), pages(mine.size()));
	}

	/** The ways to earn points (Jfgz). */
	Object scoreRules(Req r) {
		return KmylApi.ok("data", Area.arr(page(store.list("scoreRules"), r.p("page"))), pages(store.list("scoreRules").size()));
	}

	/** The user's points log (Jfdetail), newest first, fifteen a page. */
	Object scoreDetail(Req r) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject e : store.list("scoreLog")) {
			if (s(e, "uid").equals(r.p("uid"))) {
				mine.add(0, Area.obj("info", s(e, "info"), "score", s(e, "score"), "createDate", s(e, "createDate")));
			}
		}
		int page = r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
		return KmylApi.ok("data", Area.arr(mine.subList(Math.min(mine.size(), (page - 1) * 15),
				Math.min(mine.size(), page * 15))), (mine.size() + 14) / 15);
	}

	/** Earns the points of a rule (scoreType), once a day. */
	Object addScore(Req r) {
		JsonObject rule = store.find("scoreRules", "scoreType", r.p("scoreType"));
		if (user(r) == null || rule == null) {
			return KmylApi.fail(101, "没有该积分规则");
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		for (JsonObject e : store.list("scoreLog")) {
			if (s(e, "uid").equals(r.p("uid")) && s(e, "scoreType").equals(r.p("scoreType"))
					&& s(e, "createDate").startsWith(today)) {
				return KmylApi.fail(102, "今天已经领取过该积分");
			}
		}
		addPoints(r.p("uid"), rule.get("score").getAsInt(), s(rule, "info"), r.p("scoreType"));
		JsonObject reply = KmylApi.ok("data", "", 0);
		reply.addProperty("error_message", s(rule, "info") + "，积分+" + s(rule, "score"));
		return reply;
	}
}
