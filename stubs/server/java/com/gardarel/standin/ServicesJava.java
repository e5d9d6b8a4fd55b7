/*
 * STAND-IN (part of the stand-in server, see StandIn): the service endpoints of the old Java API
 * (OldJavaApi): the property's repair and service-desk numbers (seed "propertyTel") and the dials
 * of phone-directory numbers (collection "dialRecords").
 */
package com.gardarel.standin;

import com.google.gson.JsonObject;

class ServicesJava {
	private final Store store;

	ServicesJava(OldJavaApi api) {
		this.store = api.store;
		api.on("syso/gettel.do", this::tel);
		api.on("power/save_dial_records.do", this::dialRecord);
	}

	/** The repair line and the service desk of the property. */
	Object tel(Req r) {
		if (store.list("propertyTel").isEmpty()) {
			return OldJavaApi.fail("没有物业电话");
		}
		JsonObject t = store.list("propertyTel").get(0);
		return OldJavaApi.ok("", Area.obj("report_things_phone", OldJavaApi.s(t, "report_things_phone"),
				"service_phone", OldJavaApi.s(t, "service_phone")));
	}

	/** A user (user_id, user_login) dialled a directory entry (bmtel_id, bmtel_name, tel). */
	Object dialRecord(Req r) {
		JsonObject entry = store.find("phoneDirectory", "id", r.p("bmtel_id"));
		if (store.find("users", "user_id", r.p("user_id")) == null || entry == null) {
			return OldJavaApi.fail("记录失败");
		}
		store.list("dialRecords").add(Area.obj("user_id", r.p("user_id"), "user_login", r.p("user_login"),
				"bmtel_id", r.p("bmtel_id"), "bmtel_name", r.p("bmtel_name"), "tel", r.p("tel"),
				"time", Area.now()));
		return OldJavaApi.ok("记录成功", null);
	}
}
