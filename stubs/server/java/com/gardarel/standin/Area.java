/*
 * STAND-IN (part of the stand-in server, see StandIn): one server's endpoints. Each area class
 * registers one handler method per endpoint in its constructor: on("user/login_pwd.do", this::loginPwd).
 * A pattern matches the path below the prefix; "*" matches one segment (read it from req.wild),
 * and a trailing "?" of the caller's path is not part of it. A handler returns the reply:
 * a JsonElement, a String, a byte[] picture, or null for "no such endpoint".
 */
package com.gardarel.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class Area {
	interface Endpoint {
		Object handle(Req req) throws Exception;
	}

	static final Gson GSON = new Gson();
	final Store store;
	private final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();

	Area(Store store) {
		this.store = store;
	}

	void on(String pattern, Endpoint endpoint) {
		routes.put(pattern, endpoint);
	}

	Object dispatch(Req req) throws Exception {
		String path = req.path.endsWith("/") ? req.path.substring(0, req.path.length() - 1) : req.path;
		Endpoint exact = routes.get(path);
		if (exact != null) {
			return exact.handle(req);
		}
		String[] segs = path.split("/", -1);
		for (Map.Entry<String, Endpoint> r : routes.entrySet()) {
			String[] pat = r.getKey().split("/", -1);
			if (pat.length != segs.length) {
				continue;
			}
			req.wild.clear();
			boolean match = true;
			for (int i = 0; i < pat.length && match; i++) {
				if (pat[i].equals("*")) {
					req.wild.add(Req.decode(segs[i]));
				} else {
					match = pat[i].equals(segs[i]);
				}
			}
			if (match) {
				return r.getValue().handle(req);
			}
		}
		return null;
	}

	/** {"k1":v1,"k2":v2,…} from pairs; values are turned into JSON by Gson. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return o;
	}

	static JsonArray arr(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	/** The time now as "yyyy-MM-dd HH:mm:ss". */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A time as "yyyy-MM-dd HH:mm". */
	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}
}
