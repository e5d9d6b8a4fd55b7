/*
 * STAND-IN (part of the stand-in server, see StandIn): IP discovery, prefix ip/ (the stored
 * EffectiveIP path). getnet/ names one group of server addresses: this stand-in's own prefixes.
 * usenet/ records which group a device uses (collection "netUse").
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;

class IpApi extends Area {

	IpApi(Store store) {
		super(store);
		on("getnet", this::getNet);
		on("usenet", this::useNet);
	}

	Object getNet(Req r) {
		JsonArray groups = new JsonArray();
		groups.add(obj("net_name", "standin", "yl_app_server_java", StandIn.base() + "java/",
				"yl_app_server_php", StandIn.base() + "php/", "yl_app_file", StandIn.base() + "img/"));
		return obj("flag", "1", "datas", groups);
	}

	Object useNet(Req r) {
		store.list("netUse").add(obj("soft_name", r.p("soft_name"), "device_id", r.p("device_id"),
				"phone_nu", r.p("phone_nu"), "uid", r.p("uid"), "net_name", r.p("net_name")));
		return obj("flag", "1");
	}
}
