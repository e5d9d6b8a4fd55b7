/*
 * STAND-IN (part of the stand-in server, see StandIn): the property-fee endpoints of the new REST
 * API (RestApi, prefix api/) and the house lookup that repairs share. A room's record in the
 * property system is the seed's ncHouses (nc_house_id, new_house_id for NewSee, if_pay, area,
 * univalent per ㎡ and month, maxMonths); its monthly bills are the seed's ncBills (account = month,
 * amountreceive, amountreceived). Fee orders (collection ncOrders) are created unpaid (doc_state 1)
 * and stay so: the payment channels (seed payChannels) only hand out what their stand-in SDKs need
 * to start (an unsigned Alipay order text, a UnionPay TN, a WeChat prepay record without a
 * signature, a bank page), and nothing here marks an order or a bill paid.
 */
package com.gardarel.standin;

import static com.gardarel.standin.Area.now;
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

class FeesRest {
	private final Store store;

	FeesRest(RestApi api) {
		this.store = api.store;
		api.on("yl/house", this::houses);
		api.on("yl/ncOrNewHouse", this::ncHouse);
		api.on("yl/ncOrNewHouse/log", this::ncHouseLog);
		api.on("yl/nc/getHouseInfo", this::houseInfo);
		api.on("yl/nc/getYjcd", this::yjcd);
		api.on("yl/nc/getMyPayDetail", this::myPayDetail);
		api.on("yl/nc/getMyPayFees", this::myPayFees);
		api.on("yl/nc/getCharge", this::charge);
		api.on("yl/nc/order", this::order);
		api.on("yl/nc/getPayList", this::payList);
		api.on("yl/nc/getAlipayData", this::alipayData);
		api.on("yl/nc/unionpay/order", this::unionpayOrder);
		api.on("yl/nc/wechat/order", this::wechatOrder);
		api.on("yl/nc/nongbank/order", this::nongbankOrder);
		api.on("yl/nc/nongbank/page", this::nongbankPage);
		api.on("yl/nc/relation", this::relation);
	}

	static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (Exception e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	/** The fee of one month: area × univalent, to the cent. */
	static BigDecimal monthly(JsonObject ncHouse) {
		return money(s(ncHouse, "area")).multiply(new BigDecimal(s(ncHouse, "univalent")))
				.setScale(2, RoundingMode.HALF_UP);
	}

	/** The house's monthly bills, oldest first. */
	static List<JsonObject> bills(Store store, String ncHouseId) {
		List<JsonObject> bills = new ArrayList<JsonObject>();
		for (JsonObject b : store.list("ncBills")) {
			if (s(b, "nc_house_id").equals(ncHouseId)) {
				bills.add(b);
			}
		}
		bills.sort((a, b) -> s(a, "account").compareTo(s(b, "account")));
		return bills;
	}

	static BigDecimal unpaid(JsonObject bill) {
		return money(s(bill, "amountreceive")).subtract(money(s(bill, "amountreceived")));
	}

	static List<JsonObject> unpaidBills(Store store, String ncHouseId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject b : bills(store, ncHouseId)) {
			if (unpaid(b).signum() > 0) {
				list.add(b);
			}
		}
		return list;
	}

	static BigDecimal owed(Store store, String ncHouseId) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (JsonObject b : unpaidBills(store, ncHouseId)) {
			sum = sum.add(unpaid(b));
		}
		return sum;
	}

	/** The first month a payment covers: the oldest unpaid bill's, else the one after the last bill. */
	static YearMonth firstDue(Store store, String ncHouseId) {
		List<JsonObject> unpaid = unpaidBills(store, ncHouseId);
		if (!unpaid.isEmpty()) {
			return YearMonth.parse(s(unpaid.get(0), "account"));
		}
		List<JsonObject> all = bills(store, ncHouseId);
		return all.isEmpty() ? YearMonth.now() : YearMonth.parse(s(all.get(all.size() - 1), "account")).plusMonths(1);
	}

	/** The last day that is paid for ("yyyy-MM-dd"). */
	static String paidUntil(Store store, String ncHouseId) {
		return firstDue(store, ncHouseId).minusMonths(1).atEndOfMonth().toString();
	}

	/** The owners' (isOwner 1) real names of a room. */
	static List<String> owners(Store store, String roomUuid) {
		List<String> names = new ArrayList<String>();
		for (JsonObject u : store.list("users")) {
			for (JsonElement e : u.has("addresses") ? u.getAsJsonArray("addresses") : new JsonArray()) {
				JsonObject a = e.getAsJsonObject();
				if (s(a, "roomUuid").equals(roomUuid) && "1".equals(s(a, "isOwner"))) {
					names.add(s(u, "name"));
				}
			}
		}
		return names;
	}

	/** The token user's address of this room, or null. */
	static JsonObject myAddress(JsonObject user, String roomUuid) {
		if (user != null && user.has("addresses")) {
			for (JsonElement e : user.getAsJsonArray("addresses")) {
				if (s(e.getAsJsonObject(), "roomUuid").equals(roomUuid)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The property-system house of nc_house_id if it is one of the token user's rooms, else null. */
	JsonObject myNcHouse(JsonObject user, String ncHouseId) {
		JsonObject h = store.find("ncHouses", "nc_house_id", ncHouseId);
		return h != null && myAddress(user, s(h, "roomUuid")) != null ? h : null;
	}

	/** HouseOwnersInfo of a room: its names, its property-system id, what it owes and its owners. */
	JsonObject houseOwners(String roomUuid) {
		Store.Place p = store.place(roomUuid);
		JsonObject h = store.find("ncHouses", "roomUuid", roomUuid);
		JsonArray members = new JsonArray();
		for (String name : owners(store, roomUuid)) {
			members.add(Area.obj("name", name));
		}
		String ncId = h == null ? "" : s(h, "nc_house_id");
		return Area.obj("roomUuid", roomUuid, "communityName", s(p.community, "name"), "segmentName",
				s(p.segment, "name"), "buildingName", s(p.building, "name"), "unitName", s(p.unit, "name"),
				"roomName", s(p.room, "name"), "nc_house_id", ncId,
				"totalprice", h == null ? "0.00" : owed(store, ncId).toPlainString(), "members", members);
	}

	JsonArray myHouses(JsonObject user) {
		JsonArray list = new JsonArray();
		for (JsonElement e : user.has("addresses") ? user.getAsJsonArray("addresses") : new JsonArray()) {
			String room = s(e.getAsJsonObject(), "roomUuid");
			if (store.place(room) != null) {
				list.add(houseOwners(room));
			}
		}
		return list;
	}

	/** The token user's houses (HouseOwnersInfo). */
	Object houses(Req r) {
		JsonObject user = store.userByToken(r.token());
		return user == null ? RestApi.fail("请重新登录") : RestApi.ok("", myHouses(user));
	}

	/**
	 * The property-system record of one of the token user's rooms (NCOrNewHouseResponse /
	 * NcAndYlInterfaceEntity); a room the property system does not know has only its names.
	 */
	Object ncHouse(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if (myAddress(user, r.p("roomUuid")) == null) {
			return RestApi.fail("您没有该房屋");
		}
		JsonObject h = store.find("ncHouses", "roomUuid", r.p("roomUuid"));
		if (h == null) {
			Store.Place p = store.place(r.p("roomUuid"));
			return RestApi.ok("", Area.obj("yl_house_id", Integer.parseInt(s(p.room, "id")), "house_name",
					s(p.community, "name") + s(p.segment, "name") + s(p.building, "name") + s(p.unit, "name")
							+ s(p.room, "name")));
		}
		return RestApi.ok("", h);
	}

	/** Notes that the token user opened the fee (flag 1) or repair (flag 2) section. */
	Object ncHouseLog(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		store.list("ncHouseLogs").add(Area.obj("userUuid", s(user, "uuid"), "flag", r.p("flag"), "time", now()));
		return RestApi.ok("", "");
	}

	/**
	 * The house as the property system describes it: "2|owner|building|project|area|univalent|
	 * house id|monthly fee|owed|paid until"; "1|…" when the house is not the user's or not payable.
	 */
	Object houseInfo(Req r) {
		JsonObject user = store.userByToken(r.token());
		JsonObject h = myNcHouse(user, r.p("houseId"));
		if (h == null || !"1".equals(s(h, "if_pay"))) {
			return RestApi.ok("", "1|没有该房屋的缴费信息");
		}
		Store.Place p = store.place(s(h, "roomUuid"));
		String ncId = s(h, "nc_house_id");
		return RestApi.ok("", String.join("|", "2", String.join(",", owners(store, s(h, "roomUuid"))),
				s(p.building, "name") + s(p.unit, "name") + s(p.room, "name"), s(p.community, "name"), s(h, "area"),
				s(h, "univalent"), ncId, monthly(h).toPlainString(), owed(store, ncId).toPlainString(),
				paidUntil(store, ncId)));
	}

	/** {"jsonResult":[{"state":1,"balance":owed,"data":[PaymentInfo…]}]}: a page of the house's monthly bills. */
	JsonObject billPage(String ncHouseId, int page, int size, boolean newestFirst) {
		List<JsonObject> bills = bills(store, ncHouseId);
		if (newestFirst) {
			java.util.Collections.reverse(bills);
		}
		JsonArray data = new JsonArray();
		for (int i = page * size; i < bills.size() && i < (page + 1) * size; i++) {
			JsonObject b = bills.get(i);
			data.add(Area.obj("account", s(b, "account"), "paystatus", unpaid(b).signum() > 0 ? "未缴" : "已缴",
					"amountreceive", money(s(b, "amountreceive")).toPlainString(),
					"amountreceived", money(s(b, "amountreceived")).toPlainString(),
					"amountunpay", unpaid(b).toPlainString()));
		}
		JsonArray result = new JsonArray();
		result.add(Area.obj("state", 1, "balance", owed(store, ncHouseId).toPlainString(), "data", data));
		return Area.obj("jsonResult", result);
	}

	static int number(String text, int fallback) {
		return text.matches("\\d+") ? Integer.parseInt(text) : fallback;
	}

	/** The monthly bills (一键抄读) of one of the user's houses: page startindex (from 0) of pagesize. */
	Object yjcd(Req r) {
		JsonObject h = myNcHouse(store.userByToken(r.token()), r.p("houseId"));
		if (h == null) {
			return RestApi.fail("没有该房屋的缴费信息");
		}
		return RestApi.ok("", billPage(s(h, "nc_house_id"), number(r.p("startindex"), 0), number(r.p("pagesize"), 10),
				"1".equals(r.p("ordertype"))));
	}

	/** The same bills for the fee-order screen: page startPosition (from 0), ten a page, newest first. */
	Object myPayDetail(Req r) {
		JsonObject h = myNcHouse(store.userByToken(r.token()), r.p("nc_house_id"));
		if (h == null) {
			return RestApi.fail("没有该房屋的缴费信息");
		}
		return RestApi.ok("", billPage(s(h, "nc_house_id"), number(r.p("startPosition"), 0), 10, true));
	}

	/** MineOrderModel: what the token user's houses owe in all, and the houses. */
	Object myPayFees(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonArray houses = myHouses(user);
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		for (JsonElement e : houses) {
			total = total.add(money(s(e.getAsJsonObject(), "totalprice")));
		}
		return RestApi.ok("", Area.obj("totalPrice", total.toPlainString(), "houselist", houses));
	}

	/**
	 * MoneyInfo of paying the owed bills and monthNum months ahead: the months covered, the owed
	 * amount, the amount paid ahead and the total.
	 */
	JsonObject chargeOf(JsonObject h, int months) {
		String ncId = s(h, "nc_house_id");
		List<JsonObject> all = bills(store, ncId);
		YearMonth start = firstDue(store, ncId);
		YearMonth lastBilled = all.isEmpty() ? start.minusMonths(1) : YearMonth.parse(s(all.get(all.size() - 1), "account"));
		BigDecimal owed = owed(store, ncId);
		BigDecimal ahead = monthly(h).multiply(new BigDecimal(months));
		return Area.obj("arrearsStartDate", start.atDay(1) + " 00:00:00",
				"arrearsEndDate", lastBilled.plusMonths(months).atEndOfMonth() + " 00:00:00",
				"shouldCharge", owed.toPlainString(), "prepayCharge", ahead.toPlainString(),
				"totalCharge", owed.add(ahead).toPlainString());
	}

	/** MoneyInfo for houseId and monthNum (empty = 0). */
	Object charge(Req r) {
		JsonObject h = myNcHouse(store.userByToken(r.token()), r.p("houseId"));
		if (h == null || !"1".equals(s(h, "if_pay"))) {
			return RestApi.fail("没有该房屋的缴费信息");
		}
		int months = number(r.p("monthNum"), 0);
		if (months > 60) {
			return RestApi.fail("最多预交60个月物业费");
		}
		if (owed(store, s(h, "nc_house_id")).signum() == 0 && months == 0) {
			return RestApi.fail("物业费已缴清，请选择预缴月份");
		}
		return RestApi.ok("", chargeOf(h, months));
	}

	/** Creates an unpaid fee order (doc_state 1) if its amount is what the house owes for its months. */
	Object order(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject h = myNcHouse(user, r.p("nc_house_id"));
		if (h == null || !"1".equals(s(h, "if_pay")) || !s(h, "roomUuid").equals(r.p("room_uuid"))) {
			return RestApi.fail("没有该房屋的缴费信息");
		}
		int months = number(r.p("nc_mouthnum"), -1);
		if (months < 0 || months > 60) {
			return RestApi.fail("请选择缴费月份");
		}
		JsonObject charge = chargeOf(h, months);
		if (money(r.p("doc_netamt")).compareTo(money(s(charge, "totalCharge"))) != 0
				|| money(r.p("doc_netamt")).signum() <= 0) {
			return RestApi.fail("缴费金额有误，请重新获取");
		}
		String docno = "WY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.newId();
		store.list("ncOrders").add(Area.obj("docno", docno, "userUuid", s(user, "uuid"), "room_uuid", r.p("room_uuid"),
				"nc_house_id", r.p("nc_house_id"), "nc_house_name", r.p("nc_house_name"), "nc_mouthnum",
				String.valueOf(months), "doc_reamt", money(r.p("doc_reamt")).toPlainString(), "doc_netamt",
				money(r.p("doc_netamt")).toPlainString(), "nc_begindt", r.p("nc_begindt"), "nc_enddt", r.p("nc_enddt"),
				"doc_state", 1, "doc_dt", now(), "pay_dt", "", "nc_dt", "", "channel", ""));
		return RestApi.ok("订单已生成", Area.obj("docno", docno, "alipay_account", "", "notify_url", ""));
	}

	/** The payment channels offered (seed payChannels): ZFB, UnionPay, WX, NH. */
	Object payList(Req r) {
		if (store.userByToken(r.token()) == null) {
			return RestApi.fail("请重新登录");
		}
		JsonArray codes = new JsonArray();
		for (JsonObject c : store.list("payChannels")) {
			codes.add(s(c, "code"));
		}
		return RestApi.ok("", codes);
	}

	/** The token user's unpaid order of this number, which a channel is now asked to pay; else null. */
	JsonObject unpaidOrder(Req r, String docno, String channel) {
		JsonObject user = store.userByToken(r.token());
		JsonObject o = store.find("ncOrders", "docno", docno);
		if (user == null || o == null || !s(o, "userUuid").equals(s(user, "uuid")) || !"1".equals(s(o, "doc_state"))) {
			return null;
		}
		o.addProperty("channel", channel);
		return o;
	}

	/** The order text that the Alipay SDK is handed; the stand-in signs nothing. */
	Object alipayData(Req r) {
		JsonObject o = unpaidOrder(r, r.p("orderNum"), "ZFB");
		if (o == null) {
			return RestApi.fail("订单不存在或已支付");
		}
		return RestApi.ok("", "out_trade_no=\"" + s(o, "docno") + "\"&subject=\"物业费\"&body=\"" + s(o, "nc_house_name")
				+ "\"&total_fee=\"" + s(o, "doc_netamt") + "\"");
	}

	/** A UnionPay transaction number for the order (kept on the order). */
	Object unionpayOrder(Req r) {
		JsonObject o = unpaidOrder(r, r.p("orderId"), "UnionPay");
		if (o == null) {
			return RestApi.fail("订单不存在或已支付");
		}
		String tn = "TN" + store.newId();
		o.addProperty("tn", tn);
		return RestApi.ok("", tn);
	}

	/** The WeChat prepay record (appid of the seed's WX channel); it carries no signature. */
	Object wechatOrder(Req r) {
		JsonObject o = unpaidOrder(r, r.p("docno"), "WX");
		if (o == null) {
			return RestApi.fail("订单不存在或已支付");
		}
		JsonObject wx = store.find("payChannels", "code", "WX");
		String prepay = "PP" + store.newId();
		o.addProperty("prepayid", prepay);
		return RestApi.ok("", Area.obj("appid", s(wx, "appid"), "partnerid", s(wx, "partnerid"), "prepayid", prepay,
				"noncestr", store.newUuid(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
				"packages", "Sign=WXPay", "sign", "", "docno", s(o, "docno")).toString());
	}

	/** NongBankModel: code 0 and the bank's page for the order. */
	Object nongbankOrder(Req r) {
		JsonObject o = unpaidOrder(r, r.p("docno"), "NH");
		if (o == null) {
			return RestApi.fail("订单不存在或已支付");
		}
		return RestApi.ok("", Area.obj("code", 0, "redirectUrl", StandIn.base() + "api/yl/nc/nongbank/page?docno="
				+ s(o, "docno")));
	}

	/** The bank's page of an order: its number, amount and state. */
	Object nongbankPage(Req r) {
		JsonObject o = store.find("ncOrders", "docno", r.p("docno"));
		if (o == null) {
			return null;
		}
		return "农业银行支付\n订单号：" + s(o, "docno") + "\n金额：" + s(o, "doc_netamt") + "元\n状态："
				+ ("1".equals(s(o, "doc_state")) ? "未支付" : "已支付");
	}

	/** The token user's fee orders (PaymentRecordInfo), newest first, page pageNum (from 1). */
	Object relation(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("ncOrders")) {
			if (s(o, "userUuid").equals(s(user, "uuid"))) {
				mine.add(0, o);
			}
		}
		return RestApi.ok("", RestApi.page(mine, r));
	}
}
