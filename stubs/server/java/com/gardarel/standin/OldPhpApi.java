/*
 * STAND-IN (part of the stand-in server, see StandIn): the old generation's PHP API, prefix php/
 * (UrlConfig.HTTP_URL_WEB and the stored ip_php). The request is ?json={"op_id":N,…}; op_id picks
 * the handler, which reads the fields from req.params (the JSON's fields are merged in).
 * Replies are flat: {"result":"1"|other,"info":text,"list":…}.
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

class OldPhpApi extends Area {
	private final Map<String, Endpoint> ops = new HashMap<String, Endpoint>();

	OldPhpApi(Store store) {
		super(store);
		op(100021, this::propertyStaff);
	}

	void op(int opId, Endpoint endpoint) {
		ops.put(String.valueOf(opId), endpoint);
	}

	@Override
	Object dispatch(Req r) throws Exception {
		JsonObject json = JsonParser.parseString(r.p("json").isEmpty() ? "{}" : r.p("json")).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : json.entrySet()) {
			JsonElement v = e.getValue();
			r.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
		}
		Endpoint endpoint = ops.get(r.p("op_id"));
		return endpoint == null ? null : endpoint.handle(r);
	}

	static JsonObject ok(Object list) {
		return obj("result", "1", "info", "", "list", list);
	}

	/** The user_ids of the property staff (users of user_type 3). */
	Object propertyStaff(Req r) {
		JsonArray ids = new JsonArray();
		for (JsonObject u : store.list("users")) {
			if ("3".equals(OldJavaApi.s(u, "user_type"))) {
				ids.add(OldJavaApi.s(u, "user_id"));
			}
		}
		return ok(ids);
	}
}
