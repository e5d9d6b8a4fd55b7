/*
 * STAND-IN (part of the stand-in server, see StandIn): the notices, events and message-centre ops of
 * the old PHP API (OldPhpApi, prefix php/) that OldPhpApi itself does not answer: my events (the
 * events I marked as interesting with op 100004, kept in noticeLikes, and those I signed up for with
 * op 100005, kept in noticeApplies) and their removal, and the message centre: the pushed messages of
 * the seed's smsMessages (sms_type 1 notice, 2 event; units_id "" reaches every unit) for the
 * caller's units, and the notice a message links to.
 */
package com.gardarel.standin;

import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class HomePhp {
	private final OldPhpApi api;
	private final Store store;

	HomePhp(OldPhpApi api) {
		this.api = api;
		this.store = api.store;
		api.op(100009, this::signedUp);
		api.op(100010, this::interests);
		api.op(100011, this::removeEvent);
		api.op(100020, this::messageNotice);
		api.op(100028, this::messages);
		api.op(100029, this::latestMessages);
	}

	/** An event as Fragment_Event_list reads it (every key present). */
	private static JsonObject event(JsonObject n) {
		JsonObject e = OldJavaApi.notice(n);
		for (String key : new String[] { "area_id", "act_eddt", "notice_file", "reader_num" }) {
			if (!e.has(key)) {
				e.addProperty(key, "");
			}
		}
		if (!e.has("act_end")) {
			e.addProperty("act_end", 0);
		}
		return e;
	}

	/** The events (notice_type 2) that the uid has a record of in the collection, newest record first. */
	private JsonArray myEvents(String collection, String uid) {
		JsonArray list = new JsonArray();
		List<JsonObject> records = new ArrayList<JsonObject>(store.list(collection));
		java.util.Collections.reverse(records);
		for (JsonObject rec : records) {
			JsonObject n = store.find("noticeShare", "notice_id", s(rec, "notice_id"));
			if (s(rec, "uid").equals(uid) && n != null && n.get("notice_type").getAsInt() == 2) {
				list.add(event(n));
			}
		}
		return list;
	}

	/** The events the user signed up for, under "act". */
	Object signedUp(Req r) {
		if (api.user(r) == null) {
			return OldPhpApi.result(0, "请先登录");
		}
		JsonObject reply = OldPhpApi.result(1, "");
		reply.add("act", myEvents("noticeApplies", r.p("uid")));
		return reply;
	}

	/** The events the user marked as interesting, under "list". */
	Object interests(Req r) {
		if (api.user(r) == null) {
			return OldPhpApi.result(0, "请先登录");
		}
		return OldPhpApi.ok(myEvents("noticeLikes", r.p("uid")));
	}

	/** Drops the user's interest (type 2) or sign-up (type 1) in the notice. */
	Object removeEvent(Req r) {
		String collection = "2".equals(r.p("type")) ? "noticeLikes" : "1".equals(r.p("type")) ? "noticeApplies" : null;
		if (api.user(r) == null || collection == null) {
			return OldPhpApi.result(0, "删除失败");
		}
		boolean removed = store.list(collection).removeIf(
				x -> s(x, "notice_id").equals(r.p("notice_id")) && s(x, "uid").equals(r.p("uid")));
		return removed ? OldPhpApi.result(1, "删除成功") : OldPhpApi.result(0, "没有该活动");
	}

	/** The notice a message links to, as "list". */
	Object messageNotice(Req r) {
		JsonObject n = api.notice(r);
		if (n == null) {
			return OldPhpApi.result(0, "没有该信息");
		}
		return OldPhpApi.ok(OldJavaApi.notice(n));
	}

	/** The messages that reach one of the units (comma list), of the type if one is asked, newest first. */
	private List<JsonObject> messagesFor(Req r) {
		List<String> units = Arrays.asList(r.p("units_id").split(","));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : store.list("smsMessages")) {
			if ((s(m, "units_id").isEmpty() || units.contains(s(m, "units_id")))
					&& (r.p("type").isEmpty() || s(m, "sms_type").equals(r.p("type")))) {
				found.add(m);
			}
		}
		found.sort((a, b) -> s(b, "sms_dt").compareTo(s(a, "sms_dt")));
		return found;
	}

	/** The message list of one type (MessageDetilActivity). */
	Object messages(Req r) {
		if (api.user(r) == null) {
			return OldPhpApi.result(0, "请先登录");
		}
		return OldPhpApi.ok(Area.arr(messagesFor(r)));
	}

	/** The newest message of each type (MessageActivity's two rows). */
	Object latestMessages(Req r) {
		if (api.user(r) == null) {
			return OldPhpApi.result(0, "请先登录");
		}
		JsonArray list = new JsonArray();
		List<String> types = new ArrayList<String>();
		for (JsonObject m : messagesFor(r)) {
			if (!types.contains(s(m, "sms_type"))) {
				types.add(s(m, "sms_type"));
				list.add(m);
			}
		}
		return OldPhpApi.ok(list);
	}
}
