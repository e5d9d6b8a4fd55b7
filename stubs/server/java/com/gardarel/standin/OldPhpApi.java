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
		op(100024, this::moduleUse);
		op(100001, this::addComment);
		op(100002, this::comments);
		op(100003, this::related);
		op(100004, this::like);
		op(100006, this::applyItems);
		op(100007, this::counts);
		op(100000, this::applyPicture);
		op(100005, this::apply);
		new FeesPhp(this);
		new HomePhp(this);
		new BoardPhp(this);
		new ServicesPhp(this);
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

	static JsonObject result(int result, String info) {
		return obj("result", result, "info", info);
	}

	/** The user of the request's uid, or null (a guest's uid is -1 or 0). */
	JsonObject user(Req r) {
		return store.find("users", "user_id", r.p("uid"));
	}

	JsonObject notice(Req r) {
		return store.find("noticeShare", "notice_id", r.p("notice_id"));
	}

	/** Records which module a client opened (usage statistics, collection "moduleUse"). */
	Object moduleUse(Req r) {
		store.list("moduleUse").add(obj("uid", r.p("uid"), "module", r.p("module"), "cilent_ver", r.p("cilent_ver"),
				"cilent_device", r.p("cilent_device")));
		return result(1, "");
	}

	/** A comment on a notice by a signed-in user; comment_dt (seconds) grows with each comment. */
	Object addComment(Req r) {
		JsonObject u = user(r);
		if (u == null || notice(r) == null || r.p("comment").trim().isEmpty()) {
			return result(0, "评论失败");
		}
		long dt = store.after("noticeComments", "comment_dt", System.currentTimeMillis() / 1000);
		store.list("noticeComments").add(obj("notice_id", r.p("notice_id"), "user_id", OldJavaApi.s(u, "user_id"),
				"comment", r.p("comment").trim(), "op_id", "", "comment_state", "1", "comment_dt", String.valueOf(dt),
				"avatar_url", OldJavaApi.s(u, "picurl"), "user_nickname", OldJavaApi.s(u, "nickname"),
				"phone", OldJavaApi.s(u, "phone")));
		return result(1, "评论成功");
	}

	java.util.List<JsonObject> commentsOf(String noticeId) {
		java.util.List<JsonObject> list = new java.util.ArrayList<JsonObject>();
		for (JsonObject c : store.list("noticeComments")) {
			if (OldJavaApi.s(c, "notice_id").equals(noticeId)) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Long.compare(b.get("comment_dt").getAsLong(), a.get("comment_dt").getAsLong()));
		return list;
	}

	/**
	 * A notice's comments, newest first, ten a page: comment_dt "0" asks for the first page, else for
	 * the ones older than it; the reply's comment_dt is the cursor for the next page, finish 1 at the end.
	 */
	Object comments(Req r) {
		long before = r.p("comment_dt").isEmpty() || "0".equals(r.p("comment_dt")) ? Long.MAX_VALUE
				: Long.parseLong(r.p("comment_dt"));
		JsonArray page = new JsonArray();
		int older = 0;
		for (JsonObject c : commentsOf(r.p("notice_id"))) {
			if (c.get("comment_dt").getAsLong() < before) {
				if (page.size() < 10) {
					page.add(c);
				} else {
					older++;
				}
			}
		}
		String cursor = page.size() == 0 ? r.p("comment_dt")
				: page.get(page.size() - 1).getAsJsonObject().get("comment_dt").getAsString();
		JsonObject reply = ok(page);
		reply.addProperty("finish", older == 0 ? 1 : 0);
		reply.addProperty("comment_dt", cursor);
		return reply;
	}

	/** The notice's comment count and up to three other notices of its kind in its location. */
	Object related(Req r) {
		JsonObject n = notice(r);
		if (n == null) {
			return result(0, "没有该信息");
		}
		JsonArray list = new JsonArray();
		for (JsonObject o : store.list("noticeShare")) {
			if (list.size() < 3 && o != n && o.get("notice_type").getAsInt() == n.get("notice_type").getAsInt()
					&& OldJavaApi.s(o, "location_id").equals(OldJavaApi.s(n, "location_id"))) {
				list.add(OldJavaApi.notice(o));
			}
		}
		JsonObject reply = ok(list);
		reply.addProperty("comment_num", commentsOf(r.p("notice_id")).size());
		return reply;
	}

	/** Like a notice, or mark an event as interesting: 1 done, 2 already done (collection "noticeLikes"). */
	Object like(Req r) {
		JsonObject u = user(r);
		if (u == null || notice(r) == null) {
			return result(0, "操作失败");
		}
		for (JsonObject l : store.list("noticeLikes")) {
			if (OldJavaApi.s(l, "notice_id").equals(r.p("notice_id")) && OldJavaApi.s(l, "uid").equals(r.p("uid"))) {
				return result(2, "已经赞过了");
			}
		}
		store.list("noticeLikes").add(obj("notice_id", r.p("notice_id"), "uid", r.p("uid")));
		return result(1, "操作成功");
	}

	boolean applied(String noticeId, String uid) {
		for (JsonObject a : store.list("noticeApplies")) {
			if (OldJavaApi.s(a, "notice_id").equals(noticeId) && OldJavaApi.s(a, "uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/** The sign-up items of an event (seed "activityConfigs"); result 2 when the user already signed up. */
	Object applyItems(Req r) {
		JsonArray list = new JsonArray();
		for (JsonObject c : store.list("activityConfigs")) {
			if (OldJavaApi.s(c, "notice_id").equals(r.p("notice_id"))) {
				list.add(c);
			}
		}
		JsonObject reply = ok(list);
		if (applied(r.p("notice_id"), r.p("uid"))) {
			reply.addProperty("result", 2);
		}
		return reply;
	}

	/** Sign-ups, likes and readers of a notice. */
	Object counts(Req r) {
		JsonObject n = notice(r);
		if (n == null) {
			return result(0, "没有该信息");
		}
		int acts = 0;
		for (JsonObject a : store.list("noticeApplies")) {
			acts += OldJavaApi.s(a, "notice_id").equals(r.p("notice_id")) ? 1 : 0;
		}
		int likes = 0;
		for (JsonObject l : store.list("noticeLikes")) {
			likes += OldJavaApi.s(l, "notice_id").equals(r.p("notice_id")) ? 1 : 0;
		}
		String readers = OldJavaApi.s(n, "reader_num");
		return obj("result", 1, "act_num", acts, "like_num", likes, "reader_num",
				Integer.parseInt(readers.isEmpty() ? "0" : readers));
	}

	/** A sign-up picture (multipart part file); the reply names the stored file. */
	Object applyPicture(Req r) {
		if (r.file == null) {
			return result(0, "没有图片");
		}
		String name = "apply/" + store.newUuid() + ".jpg";
		store.list("pictures").add(obj("path", name, "reportPhotoId", "", "uploader", r.p("uid"),
				"data", java.util.Base64.getEncoder().encodeToString(r.file)));
		JsonObject reply = result(1, "上传成功");
		reply.addProperty("filename", name);
		return reply;
	}

	/** A sign-up: list holds the filled items (act_id, type_id, type_name, type_value); 2 = signed up before. */
	Object apply(Req r) {
		JsonArray items = JsonParser.parseString(r.p("list").isEmpty() ? "[]" : r.p("list")).getAsJsonArray();
		if (user(r) == null || items.size() == 0) {
			return result(0, "报名失败");
		}
		JsonObject conf = store.find("activityConfigs", "act_id", OldJavaApi.s(items.get(0).getAsJsonObject(), "act_id"));
		if (conf == null) {
			return result(0, "没有该活动");
		}
		String noticeId = OldJavaApi.s(conf, "notice_id");
		if (applied(noticeId, r.p("uid"))) {
			return result(2, "您已经报过名了");
		}
		store.list("noticeApplies").add(obj("notice_id", noticeId, "uid", r.p("uid"), "items", items));
		return result(1, "报名成功");
	}
}
