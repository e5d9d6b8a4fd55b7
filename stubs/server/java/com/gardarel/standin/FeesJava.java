/*
 * STAND-IN (part of the stand-in server, see StandIn): the property-fee endpoint of the old Java
 * API (OldJavaApi, prefix java/): user/pay_infor.do tells whether a house of the session's user
 * owes fees (flag 1, with what it owes) or is paid up (flag -101), from the seed's ncHouses and
 * ncBills (FeesRest).
 */
package com.gardarel.standin;

import com.google.gson.JsonObject;

class FeesJava {
	private final OldJavaApi api;
	private final Store store;

	FeesJava(OldJavaApi api) {
		this.api = api;
		this.store = api.store;
		api.on("user/pay_infor.do", this::payInfo);
	}

	Object payInfo(Req r) {
		JsonObject user = api.sessionUser(r);
		if (user == null) {
			return OldJavaApi.fail("登录已失效，请重新登录");
		}
		String room = FeesPhp.roomOf(store, r.p("house_id"));
		JsonObject h = store.find("ncHouses", "roomUuid", room);
		if (FeesRest.myAddress(user, room) == null || h == null || !"1".equals(OldJavaApi.s(h, "if_pay"))) {
			return OldJavaApi.fail("该房屋暂未开通物业缴费");
		}
		String ncId = OldJavaApi.s(h, "nc_house_id");
		if (FeesRest.owed(store, ncId).signum() == 0) {
			return Area.obj("flag", "-101", "info", "物业费已缴至" + FeesRest.paidUntil(store, ncId));
		}
		return OldJavaApi.ok("", Area.obj("owed", FeesRest.owed(store, ncId).toPlainString(), "paid_until",
				FeesRest.paidUntil(store, ncId)));
	}
}
