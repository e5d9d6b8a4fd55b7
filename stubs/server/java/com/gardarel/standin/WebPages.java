/*
 * STAND-IN (part of the stand-in server, see StandIn): the web pages that the app shows in its own
 * web views, prefix web/, as plain HTML: the operator's pages (seed "webPages": path below web/,
 * title, text), and a community's plan view and panorama (planview/<community uuid>,
 * panorama/<community uuid>), built from the seed's community.
 */
package com.gardarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class WebPages extends Area {

	WebPages(Store store) {
		super(store);
		on("planview/*", this::planView);
		on("panorama/*", this::panorama);
	}

	/** The community's segments, each with its buildings and their units. */
	Object planView(Req r) {
		JsonObject c = store.find("communities", "uuid", r.wild.get(0));
		if (c == null) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		for (JsonElement s : c.getAsJsonArray("segments")) {
			body.append("<h2>").append(OldJavaApi.s(s.getAsJsonObject(), "name")).append("</h2><ul>");
			for (JsonElement b : s.getAsJsonObject().getAsJsonArray("buildings")) {
				body.append("<li>").append(OldJavaApi.s(b.getAsJsonObject(), "name")).append(":");
				for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
					body.append(" ").append(OldJavaApi.s(u.getAsJsonObject(), "name"));
				}
				body.append("</li>");
			}
			body.append("</ul>");
		}
		return page(OldJavaApi.s(c, "name") + "平面图", body.toString());
	}

	/** The community's panorama picture. */
	Object panorama(Req r) {
		JsonObject c = store.find("communities", "uuid", r.wild.get(0));
		return c == null ? null : page(OldJavaApi.s(c, "name") + "全景",
				"<img src=\"" + StandIn.base() + "img/" + OldJavaApi.s(c, "panorama") + "\" width=\"100%\">");
	}

	@Override
	Object dispatch(Req r) throws Exception {
		Object reply = super.dispatch(r);
		JsonObject p = reply == null ? store.find("webPages", "path", r.path) : null;
		return p == null ? reply : page(OldJavaApi.s(p, "title"), "<p>" + OldJavaApi.s(p, "text") + "</p>");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
	}

	/** A copy of an advert whose link (adType 1) is a page of the seed, as the address the app opens. */
	static JsonObject linked(JsonObject advert) {
		JsonObject a = advert.deepCopy();
		if ("1".equals(OldJavaApi.s(a, "adType"))) {
			a.addProperty("link", StandIn.base() + OldJavaApi.s(a, "link"));
		}
		return a;
	}
}
