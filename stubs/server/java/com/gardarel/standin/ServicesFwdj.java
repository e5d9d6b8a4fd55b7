/*
 * STAND-IN (part of the stand-in server, see StandIn): the 服务到家 JSP endpoints (FwdjApi, paths
 * app/android/…). Seed "fwdjServers": one record per provider of a home service (ServiceDetail
 * fields, with service_uuid, serviceName and communityUuid); "deliveries": one per deliverer of a
 * commodity (HomeDeliveryDetailEntity fields, with communityUuid); "publicServices": one per contact
 * of a public-service category (PropServiceDetail fields, with communityUuid). Lists show one row per
 * service, commodity or category; details list its providers. A dial is kept in "fwdjDials" (kind
 * server, delivery or publicService) and its id answered; the …PlayAfter calls store its result.
 */
package com.gardarel.standin;

import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class ServicesFwdj {
	private static final int PAGE = 10;
	private final Store store;

	ServicesFwdj(FwdjApi api) {
		this.store = api.store;
		api.on("app/android/server/list.jsp", this::serverList);
		api.on("app/android/server/detail.jsp", this::serverDetail);
		api.on("app/android/delivery/list.jsp", this::deliveryList);
		api.on("app/android/delivery/detail.jsp", this::deliveryDetail);
		api.on("app/android/publicService/list.jsp", this::publicList);
		api.on("app/android/publicService/searchList.jsp", this::publicSearch);
		api.on("app/android/publicService/detail.jsp", this::publicDetail);
		api.on("app/android/count/appServerPlay.jsp", r -> dial(r, "server", "fwdjServers", "serverId"));
		api.on("app/android/count/appDeliveryPlay.jsp", r -> dial(r, "delivery", "deliveries", "deliveryId"));
		api.on("app/android/count/appPublicServicePlay.jsp",
				r -> dial(r, "publicService", "publicServices", "publicServiceId"));
		api.on("app/android/count/appServerPlayAfter.jsp", r -> dialResult(r, "server"));
		api.on("app/android/count/appDeliveryPlayAfter.jsp", r -> dialResult(r, "delivery"));
	}

	/** The first record of each group (same groupKey) of a collection in the asked community. */
	private Map<String, JsonObject> inCommunity(String collection, Req r, String groupKey) {
		Map<String, JsonObject> first = new LinkedHashMap<String, JsonObject>();
		for (JsonObject o : store.list(collection)) {
			if (s(o, "communityUuid").equals(r.p("communityUuid")) && !first.containsKey(s(o, groupKey))) {
				first.put(s(o, groupKey), o);
			}
		}
		return first;
	}

	private JsonArray members(String collection, Req r, String key, String value) {
		JsonArray list = new JsonArray();
		for (JsonObject o : store.list(collection)) {
			if (s(o, "communityUuid").equals(r.p("communityUuid")) && s(o, key).equals(value)) {
				list.add(o);
			}
		}
		return list;
	}

	/** The home services of the community (ServiceType), each with its first provider's id and phone. */
	Object serverList(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject o : inCommunity("fwdjServers", r, "service_uuid").values()) {
			list.add(Area.obj("id", s(o, "id"), "service_uuid", s(o, "service_uuid"), "serviceName", s(o, "serviceName"),
					"serviceContent", s(o, "serviceContent"), "serverUserId", s(o, "serverUserId"), "phone", s(o, "phone")));
		}
		return KmylApi.ok("service", list, 1);
	}

	/** The providers of a home service; under "server" and "data", the two keys its callers read. */
	Object serverDetail(Req r) {
		JsonArray list = members("fwdjServers", r, "service_uuid", r.p("service_uuid"));
		if (list.size() == 0) {
			return KmylApi.fail(101, "该服务暂无商家");
		}
		JsonObject reply = KmylApi.ok("server", list, 1);
		reply.add("data", list);
		return reply;
	}

	/** The commodities delivered in the community (HomeDeliveryListItemEntity), each with its first deliverer. */
	Object deliveryList(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject o : inCommunity("deliveries", r, "commodityUuid").values()) {
			list.add(Area.obj("deliveryId", s(o, "id"), "deliveryUserId", s(o, "deliveryUserId"),
					"firstLetter", s(o, "firstLetter"), "deliveryWeek", s(o, "deliveryWeek"), "phone", s(o, "phone"),
					"deliveryContent", s(o, "deliveryContent"), "deliveryTime", s(o, "deliveryTime"),
					"commodityName", s(o, "commodityName"), "commodityUuid", s(o, "commodityUuid")));
		}
		return KmylApi.ok("data", list, 1);
	}

	/** The deliverers of a commodity. */
	Object deliveryDetail(Req r) {
		JsonArray list = members("deliveries", r, "commodityUuid", r.p("commodityUuid"));
		if (list.size() == 0) {
			return KmylApi.fail(101, "该商品暂无商家");
		}
		return KmylApi.ok("delivery", list, 1);
	}

	/** A public-service category as a list row (PropServiceType), from its first contact. */
	private static JsonObject category(JsonObject o) {
		return Area.obj("firstLetter", s(o, "firstLetter"), "phone", s(o, "phone"),
				"publicServiceContent", s(o, "publicServiceContent"), "publicServiceId", s(o, "id"),
				"serviceCategoryName", s(o, "serviceCategoryName"), "serviceCategoryUuid", s(o, "serviceCategoryUuid"),
				"publicServiceTime", s(o, "publicServiceTime"), "publicServiceWeek", s(o, "publicServiceWeek"));
	}

	/** The categories whose name or content holds the text, ten a page (pageinfo from 1). */
	private Object categories(Req r, String text) {
		JsonArray all = new JsonArray();
		for (JsonObject o : inCommunity("publicServices", r, "serviceCategoryUuid").values()) {
			if (s(o, "publicServiceType").equals(r.p("publicServiceType"))
					&& (s(o, "serviceCategoryName").contains(text) || s(o, "publicServiceContent").contains(text))) {
				all.add(category(o));
			}
		}
		int page = r.p("pageinfo").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("pageinfo"))) : 1;
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
			list.add(all.get(i));
		}
		return KmylApi.ok("data", list, (all.size() + PAGE - 1) / PAGE);
	}

	Object publicList(Req r) {
		return categories(r, "");
	}

	Object publicSearch(Req r) {
		return categories(r, r.p("searchinfo").trim());
	}

	/** The contacts of a public-service category. */
	Object publicDetail(Req r) {
		JsonArray list = new JsonArray();
		for (com.google.gson.JsonElement e : members("publicServices", r, "serviceCategoryUuid",
				r.p("serviceCategoryUuid"))) {
			if (s(e.getAsJsonObject(), "publicServiceType").equals(r.p("publicServiceType"))) {
				list.add(e);
			}
		}
		if (list.size() == 0) {
			return KmylApi.fail(101, "该服务暂无联系人");
		}
		return KmylApi.ok("publicService", list, 1);
	}

	/** A resident (phone) called a provider (its id under idParam): kept, and its id answered for the result. */
	private Object dial(Req r, String kind, String collection, String idParam) {
		JsonObject provider = store.find(collection, "id", r.p(idParam));
		if (provider == null || store.find("users", "phone", r.p("phone")) == null) {
			return KmylApi.fail(101, "记录失败");
		}
		String id = store.newId();
		store.list("fwdjDials").add(Area.obj("id", id, "kind", kind, "providerId", r.p(idParam),
				"phone", r.p("phone"), "communityUuid", r.p("communityUuid"),
				"family_members_uuid", r.p("family_members_uuid"), "result", "", "time", Area.now()));
		return KmylApi.ok("data", Area.obj("id", id), 0);
	}

	/** How a call went (result: 0 waiting, 1 busy, 2 no answer, 3 another provider). */
	private Object dialResult(Req r, String kind) {
		JsonObject dial = store.find("fwdjDials", "id", r.p("id"));
		if (dial == null || !s(dial, "kind").equals(kind)) {
			return KmylApi.fail(101, "没有该通话");
		}
		dial.addProperty("result", r.p("result"));
		return KmylApi.ok("data", "", 0);
	}
}
