/*
 * STAND-IN (part of the stand-in server, see StandIn): the old generation's community board on the
 * PHP API: the photo-share feed (100017) and my shares (100022), comments on a share (100013 add,
 * 100014 list) and likes (100015). Shares are the collection "readilyTakes" (BoardJava stores new
 * ones), comments "readilyTakeComments", likes "readilyTakeLikes". The caller is the user of uid
 * whose login session is auth_key.
 */
package com.gardarel.standin;

import static com.gardarel.standin.Area.obj;
import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class BoardPhp {
	private static final int PAGE = 10;
	/** Comments shown under a share in the feed (type "0" of 100014). */
	private static final int PREVIEW = 3;
	private final Store store;

	BoardPhp(OldPhpApi php) {
		store = php.store;
		php.op(100017, this::feed);
		php.op(100022, this::mine);
		php.op(100013, this::comment);
		php.op(100014, this::comments);
		php.op(100015, this::like);
	}

	/** The user of uid, if auth_key is that user's login session; else null. */
	JsonObject caller(Req r) {
		JsonObject u = store.find("users", "user_id", r.p("uid"));
		String session = store.sessions.get(r.p("auth_key"));
		return u != null && session != null && session.equals(s(u, "uuid")) ? u : null;
	}

	/** The shares of the caller's location (location_id), pinned ones first, then newest first, p from 1. */
	Object feed(Req r) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject t : store.list("readilyTakes")) {
			if (s(t, "location_id").equals(r.p("location_id"))) {
				found.add(t);
			}
		}
		return page(found, r);
	}

	/** The caller's own shares, newest first. */
	Object mine(Req r) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject t : store.list("readilyTakes")) {
			if (s(t, "user_id").equals(r.p("uid"))) {
				found.add(t);
			}
		}
		return page(found, r);
	}

	Object page(List<JsonObject> found, Req r) {
		found.sort((a, b) -> !s(a, "is_top").equals(s(b, "is_top")) ? s(b, "is_top").compareTo(s(a, "is_top"))
				: Long.compare(b.get("share_dt").getAsLong(), a.get("share_dt").getAsLong()));
		int p = r.p("p").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("p"))) : 1;
		JsonArray list = new JsonArray();
		for (int i = (p - 1) * PAGE; i < found.size() && i < p * PAGE; i++) {
			list.add(share(found.get(i), r.p("uid")));
		}
		return OldPhpApi.ok(list);
	}

	/** A share as the feed shows it to uid: author, pictures, counts, whether uid liked it, newest comments. */
	JsonObject share(JsonObject t, String uid) {
		String id = s(t, "share_id");
		JsonObject author = store.find("users", "user_id", s(t, "user_id"));
		JsonArray attach = new JsonArray();
		int idx = 0;
		for (JsonElement path : t.getAsJsonArray("attach")) {
			attach.add(obj("share_id", id, "share_idx", String.valueOf(idx++), "share_attach", picture(path.getAsString())));
		}
		int likes = 0;
		boolean liked = false;
		for (JsonObject l : store.list("readilyTakeLikes")) {
			if (s(l, "share_id").equals(id)) {
				likes++;
				liked |= s(l, "uid").equals(uid);
			}
		}
		List<JsonObject> comments = commentsOf(id);
		JsonArray preview = new JsonArray();
		for (int i = 0; i < comments.size() && i < PREVIEW; i++) {
			preview.add(comment(comments.get(i)));
		}
		return obj("share_id", Integer.parseInt(id), "share_desc", s(t, "share_desc"), "share_dt", s(t, "share_dt"),
				"user_id", s(t, "user_id"), "commend", liked ? "1" : "0", "is_top", s(t, "is_top"),
				"user_name", s(author, "nickname"), "avatar_url", picture(s(author, "picurl")),
				"commend_num", likes, "comment_num", comments.size(), "attach", attach, "comment", preview);
	}

	/** A stored picture's address ("" for none). */
	static String picture(String path) {
		return path.isEmpty() ? "" : StandIn.base() + "img/" + path;
	}

	/** A share's comments, newest first. */
	List<JsonObject> commentsOf(String shareId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : store.list("readilyTakeComments")) {
			if (s(c, "share_id").equals(shareId)) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Long.compare(b.get("comment_dt").getAsLong(), a.get("comment_dt").getAsLong()));
		return list;
	}

	/** A comment with the names and avatars of its writer and of the one it answers. */
	JsonObject comment(JsonObject c) {
		JsonObject user = store.find("users", "user_id", s(c, "user_id"));
		JsonObject author = store.find("users", "user_id", s(c, "author_id"));
		JsonObject o = c.deepCopy();
		o.addProperty("share_id", c.get("share_id").getAsInt());
		o.addProperty("user_name", s(user, "nickname"));
		o.addProperty("user_avatar_url", picture(s(user, "picurl")));
		o.addProperty("author_name", s(author, "nickname"));
		o.addProperty("author_avatar_url", picture(s(author, "picurl")));
		o.add("attach", new JsonArray());
		return o;
	}

	/**
	 * A comment on a share (author_id "0") or a reply to the comment pscmt_id of author_id; comment_dt
	 * (seconds) grows with each comment, so it can serve as the paging cursor.
	 */
	Object comment(Req r) {
		JsonObject u = caller(r);
		JsonObject share = store.find("readilyTakes", "share_id", r.p("share_id"));
		if (u == null || share == null || r.p("comment").trim().isEmpty()) {
			return OldPhpApi.result(0, "评论失败");
		}
		long dt = store.after("readilyTakeComments", "comment_dt", System.currentTimeMillis() / 1000);
		store.list("readilyTakeComments").add(obj("scmt_id", store.newId(), "share_id", r.p("share_id"),
				"pscmt_id", r.p("pscmt_id").isEmpty() ? "0" : r.p("pscmt_id"), "user_id", s(u, "user_id"),
				"comment", r.p("comment").trim(), "author_id", r.p("author_id").isEmpty() ? "0" : r.p("author_id"),
				"admin_id", "", "comment_state", "1", "comment_dt", String.valueOf(dt),
				"user_from", "3".equals(s(u, "user_type")) ? "2" : "1",
				"author_from", r.p("author_from").isEmpty() ? "1" : r.p("author_from")));
		return OldPhpApi.result(1, "评论成功");
	}

	/**
	 * A share's comments, newest first: type "0" the few the feed shows; otherwise ten a page, comment_dt
	 * "0" for the first page, else the ones older than it. The reply's comment_dt is the next cursor,
	 * finish "1" when no older ones are left.
	 */
	Object comments(Req r) {
		List<JsonObject> all = commentsOf(r.p("share_id"));
		boolean preview = "0".equals(r.p("type"));
		long before = preview || r.p("comment_dt").isEmpty() || "0".equals(r.p("comment_dt")) ? Long.MAX_VALUE
				: Long.parseLong(r.p("comment_dt"));
		JsonArray list = new JsonArray();
		int left = 0;
		String cursor = r.p("comment_dt");
		for (JsonObject c : all) {
			if (c.get("comment_dt").getAsLong() < before) {
				if (list.size() < (preview ? PREVIEW : PAGE)) {
					list.add(comment(c));
					cursor = s(c, "comment_dt");
				} else {
					left++;
				}
			}
		}
		JsonObject reply = OldPhpApi.ok(list);
		reply.addProperty("finish", left == 0 ? "1" : "0");
		reply.addProperty("comment_dt", cursor);
		return reply;
	}

	/** Like a share: result 1 done, 2 liked before. */
	Object like(Req r) {
		JsonObject u = caller(r);
		if (u == null || store.find("readilyTakes", "share_id", r.p("share_id")) == null) {
			return OldPhpApi.result(0, "操作失败");
		}
		for (JsonObject l : store.list("readilyTakeLikes")) {
			if (s(l, "share_id").equals(r.p("share_id")) && s(l, "uid").equals(s(u, "user_id"))) {
				return OldPhpApi.result(2, "已经赞过了");
			}
		}
		store.list("readilyTakeLikes").add(obj("share_id", r.p("share_id"), "uid", s(u, "user_id")));
		return OldPhpApi.result(1, "点赞成功");
	}
}
