/*
 * STAND-IN (part of the stand-in server, see StandIn): the repair tickets of the NewSee server
 * (NewSeeApi, prefix newsee/), by NWCode: 1 login (Account and PassWord of the seed's
 * newseeAccounts; the reply's Head.NWExID is the session the other codes need), 2519 a page of a
 * house's tickets by state, 2520 new tickets, 602014 one ticket with its process, 602017 the
 * resident's evaluation of a finished ticket. Tickets (collection repairRecords, the seed's and the
 * app's) are NewSeeRepairRecord; HouseShortName is the NewSee house (ncHouses.new_house_id).
 * ServiceState "1" waits, "2" is being handled, "7" is finished and not yet evaluated, "8" is
 * evaluated. ReportPhotoList is filled from the pictures uploaded with the ticket's ReportPhoto
 * (Pictures, img/newsee). Dates are "/Date(ms+0800)/".
 */
package com.gardarel.standin;

import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RepairNewSee {
	private static final Pattern DATE = Pattern.compile("/Date\\((\\d+)[^)]*\\)/");
	private final Store store;

	RepairNewSee(NewSeeApi api) {
		this.store = api.store;
		api.code(1, this::login);
		api.code(2519, this::list);
		api.code(2520, this::create);
		api.code(602014, this::process);
		api.code(602017, this::evaluate);
	}

	static String date(long ms) {
		return "/Date(" + ms + "+0800)/";
	}

	static long millis(JsonObject record, String key) {
		Matcher m = DATE.matcher(s(record, key));
		return m.find() ? Long.parseLong(m.group(1)) : 0;
	}

	/** The session of the request's Head.NWExID, or null. */
	JsonObject session(JsonObject head) {
		return head.has("NWExID") && !head.get("NWExID").isJsonNull()
				? store.find("newseeSessions", "NWExID", head.get("NWExID").getAsString()) : null;
	}

	String exId(JsonObject head) {
		return head.has("NWExID") && !head.get("NWExID").isJsonNull() ? head.get("NWExID").getAsString() : "";
	}

	JsonObject login(JsonObject head, JsonElement data) {
		JsonObject d = data.getAsJsonObject();
		JsonObject account = store.find("newseeAccounts", "Account", s(d, "Account"));
		if (account == null || !s(account, "PassWord").equals(s(d, "PassWord"))) {
			return NewSeeApi.fail("", "1001", "账号或密码错误");
		}
		String exId = store.newUuid();
		store.list("newseeSessions").add(Area.obj("NWExID", exId, "Account", s(d, "Account"), "Mac", s(d, "Mac")));
		return NewSeeApi.ok(exId, new JsonArray());
	}

	/** 1 waiting, 2 being handled, 3 finished. */
	static int stateType(JsonObject record) {
		String state = s(record, "ServiceState");
		if (state.isEmpty() || "0".equals(state) || "1".equals(state)) {
			return 1;
		}
		return "2".equals(state) ? 2 : 3;
	}

	/** The ticket as the app reads it: the stored fields and its uploaded report photos. */
	JsonObject record(JsonObject stored) {
		JsonObject r = stored.deepCopy();
		JsonArray photos = new JsonArray();
		String reportPhoto = s(stored, "ReportPhoto");
		if (!reportPhoto.isEmpty() && !"0".equals(reportPhoto)) {
			for (JsonObject p : store.list("pictures")) {
				if (reportPhoto.equals(s(p, "reportPhotoId"))) {
					photos.add(Area.obj("FileName", s(p, "path"), "URL", s(p, "path")));
				}
			}
		}
		r.add("ReportPhotoList", photos);
		return r;
	}

	/** A page (PageIndex from 0) of the house's (KeyWord or PrecinctID) tickets of a StateType, newest first. */
	JsonObject list(JsonObject head, JsonElement data) {
		if (session(head) == null) {
			return NewSeeApi.fail(exId(head), "1002", "请重新登录");
		}
		JsonObject d = data.getAsJsonObject();
		String house = s(d, "KeyWord").isEmpty() ? s(d, "PrecinctID") : s(d, "KeyWord");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject r : store.list("repairRecords")) {
			if (s(r, "HouseShortName").equals(house)
					&& (s(d, "StateType").isEmpty() || String.valueOf(stateType(r)).equals(s(d, "StateType")))) {
				found.add(r);
			}
		}
		found.sort((a, b) -> Long.compare(millis(b, "CreateDate"), millis(a, "CreateDate")));
		int size = s(d, "PageSize").matches("\\d+") ? Integer.parseInt(s(d, "PageSize")) : 10;
		int page = s(d, "PageIndex").matches("\\d+") ? Integer.parseInt(s(d, "PageIndex")) : 0;
		JsonArray records = new JsonArray();
		for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
			records.add(record(found.get(i)));
		}
		return NewSeeApi.ok(exId(head), records);
	}

	/** New tickets (Data is an array); each gets a number, a ReportPhoto id for its pictures and state 1. */
	JsonObject create(JsonObject head, JsonElement data) {
		if (session(head) == null) {
			return NewSeeApi.fail(exId(head), "1002", "请重新登录");
		}
		JsonArray created = new JsonArray();
		long now = System.currentTimeMillis();
		for (JsonElement e : data.getAsJsonArray()) {
			JsonObject d = e.getAsJsonObject();
			if (s(d, "Content").trim().isEmpty() || s(d, "HouseShortName").isEmpty()) {
				return NewSeeApi.fail(exId(head), "1003", "报修内容和房屋不能为空");
			}
			String id = store.newId();
			JsonObject r = Area.obj("BusinessID", Long.parseLong(id),
					"ServicesID", "BX" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id,
					"HouseShortName", s(d, "HouseShortName"), "Content", s(d, "Content"),
					"ContactName", s(d, "ContactName"), "ContactPhone", s(d, "ContactPhone"),
					"ContactAddress", s(d, "ContactAddress"), "StyleID", s(d, "StyleID"), "Sources", s(d, "Sources"),
					"Site", d.has("Site") ? d.get("Site").getAsInt() : 0, "ServiceState", "1",
					"ServiceStateName", "待受理", "CreateDate", date(now), "ReportPhoto", Long.parseLong(store.newId()),
					"Satisfaction", 0, "Timeliness", 0, "CustomerIdea", "");
			store.list("repairRecords").add(r);
			created.add(record(r));
		}
		return NewSeeApi.ok(exId(head), created);
	}

	JsonObject byServiceId(JsonElement data) {
		return store.find("repairRecords", "BusinessID", s(data.getAsJsonObject(), "ServiceID"));
	}

	/** One ticket (Record is a one-element array). */
	JsonObject process(JsonObject head, JsonElement data) {
		if (session(head) == null) {
			return NewSeeApi.fail(exId(head), "1002", "请重新登录");
		}
		JsonObject r = byServiceId(data);
		if (r == null) {
			return NewSeeApi.fail(exId(head), "1004", "没有该报修单");
		}
		JsonArray records = new JsonArray();
		records.add(record(r));
		return NewSeeApi.ok(exId(head), records);
	}

	/** The evaluation of a finished ticket (state 7), which then becomes evaluated (state 8). */
	JsonObject evaluate(JsonObject head, JsonElement data) {
		if (session(head) == null) {
			return NewSeeApi.fail(exId(head), "1002", "请重新登录");
		}
		JsonObject r = byServiceId(data);
		if (r == null) {
			return NewSeeApi.fail(exId(head), "1004", "没有该报修单");
		}
		if (!"7".equals(s(r, "ServiceState"))) {
			return NewSeeApi.fail(exId(head), "1005", "该报修单不能评价");
		}
		JsonObject d = data.getAsJsonObject();
		int timeliness = s(d, "Timeliness").matches("[1-3]") ? Integer.parseInt(s(d, "Timeliness")) : 0;
		int satisfaction = s(d, "Satisfaction").matches("[1-5]") ? Integer.parseInt(s(d, "Satisfaction")) : 0;
		if (timeliness == 0 || satisfaction == 0) {
			return NewSeeApi.fail(exId(head), "1006", "请选择及时性和满意度");
		}
		r.addProperty("Timeliness", timeliness);
		r.addProperty("Satisfaction", satisfaction);
		r.addProperty("CustomerIdea", s(d, "CustomerIdea"));
		r.addProperty("ServiceState", "8");
		r.addProperty("ServiceStateName", "已评价");
		return NewSeeApi.ok(exId(head), new JsonArray());
	}
}
