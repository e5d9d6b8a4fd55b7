/*
 * STAND-IN (part of the stand-in server, see StandIn): the new generation's community board and its
 * help and complaint posts on the REST API. Posts ("lifeShares") belong to a topic of the seed's
 * "lifeShareTalks" and to the poster's community; comments and replies to comments are
 * "lifeShareComments" (a reply names its comment in puuid), favourites "lifeShareCollections", reads
 * "lifeShareReads". ann? lists the posts of topic "0" (社区公告). Help requests are "helps", complaints
 * and suggestions "complains", and the replies to either "helpReplies". Every list is of the token
 * user's current community, newest first, paged by pageNum and pageSize. Pictures are the paths that
 * img/upload gave.
 */
package com.gardarel.standin;

import static com.gardarel.standin.Area.time;
import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BoardRest {
	private static final String[] PICS = { "picUrl", "picUrl2", "picUrl3", "picUrl4", "picUrl5", "picUrl6",
			"picUrl7", "picUrl8", "picUrl9" };
	private final RestApi api;
	private final Store store;

	BoardRest(RestApi api) {
		this.api = api;
		store = api.store;
		api.on("lifeShareTalk", this::talks);
		api.on("lifeshare", r -> "POST".equals(r.method) ? publish(r) : isPing(r) ? read(r) : posts(r, false));
		api.on("lifeshare/self", r -> posts(r, true));
		api.on("lifeshare/*", r -> "DELETE".equals(r.method) ? delete(r) : detail(r));
		api.on("lifesharecomment", r -> "POST".equals(r.method) ? comment(r) : comments(r));
		api.on("lifesharecomment/reply", this::reply);
		api.on("collection", r -> "POST".equals(r.method) ? collect(r)
				: "DELETE".equals(r.method) ? uncollect(r) : collected(r));
		api.on("ann", this::announcements);
		api.on("help", r -> "POST".equals(r.method) ? post(r, "helps") : helps(r, "helps", false));
		api.on("help/self", r -> helps(r, "helps", true));
		api.on("complain", r -> "POST".equals(r.method) ? post(r, "complains") : null);
		api.on("complain/self", r -> helps(r, "complains", true));
		api.on("help/reply", r -> "POST".equals(r.method) ? helpReply(r) : helpReplies(r));
		api.on("help/*", r -> "DELETE".equals(r.method) ? remove(r, "helps") : null);
		api.on("complain/*", r -> "DELETE".equals(r.method) ? remove(r, "complains") : null);
	}

	JsonObject user(String uuid) {
		return store.find("users", "uuid", uuid);
	}

	/** The LifeShareTalk topics (seed). */
	Object talks(Req r) {
		if (store.userByToken(r.token()) == null) {
			return RestApi.fail("请重新登录");
		}
		return RestApi.ok("", Area.arr(store.list("lifeShareTalks")));
	}

	/** "lifeshare?"+uuid: a bare query naming the post that was opened. */
	static boolean isPing(Req r) {
		return "GET".equals(r.method) && !r.rawQuery.isEmpty() && !r.rawQuery.contains("=");
	}

	Object read(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null || store.find("lifeShares", "uuid", r.rawQuery) == null) {
			return RestApi.fail("帖子不存在");
		}
		if (!isRead(s(me, "uuid"), r.rawQuery)) {
			store.list("lifeShareReads").add(Area.obj("userUuid", s(me, "uuid"), "lifeShareUuid", r.rawQuery));
		}
		return RestApi.ok("", "");
	}

	boolean isRead(String userUuid, String postUuid) {
		return mark("lifeShareReads", userUuid, postUuid) != null;
	}

	/** A new post in a topic (type) by the token user: content (under 2000 characters), title, pictures. */
	Object publish(Req r) {
		JsonObject me = store.userByToken(r.token());
		String community = api.currentCommunity(me);
		if (me == null || community == null) {
			return RestApi.fail("请重新登录");
		}
		if (r.p("content").trim().isEmpty() || r.p("content").length() >= 2000) {
			return RestApi.fail("内容不能为空且不能超过2000字");
		}
		if (store.find("lifeShareTalks", "uuid", r.p("type")) == null) {
			return RestApi.fail("话题不存在");
		}
		JsonObject post = Area.obj("uuid", store.newUuid(), "type", r.p("type"), "title", r.p("title"),
				"content", r.p("content"), "pmFmUuid", s(me, "uuid"), "communityUuid", community,
				"modifiedTime", System.currentTimeMillis());
		for (String k : PICS) {
			if (!r.p(k).isEmpty()) {
				post.addProperty(k, r.p(k));
			}
		}
		store.list("lifeShares").add(post);
		return RestApi.ok("发布成功", "");
	}

	/** The community's posts (or the token user's own) of a topic (type, "-1" all), searched and paged. */
	Object posts(Req r, boolean own) {
		JsonObject me = store.userByToken(r.token());
		if (me == null) {
			return RestApi.fail("请重新登录");
		}
		String community = api.currentCommunity(me);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : newest(store.list("lifeShares"), "modifiedTime")) {
			if (s(p, "communityUuid").equals(community) && (!own || s(p, "pmFmUuid").equals(s(me, "uuid")))
					&& matches(p, r)) {
				found.add(bbs(p, me));
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** Topic type ("-1" or none: all), and searchValue in the content (searchType 2) or the poster's name (1). */
	boolean matches(JsonObject post, Req r) {
		String type = r.p("type");
		if (!type.isEmpty() && !"-1".equals(type) && !type.equals(s(post, "type"))) {
			return false;
		}
		String value = r.p("searchValue");
		if ("2".equals(r.p("searchType"))) {
			return s(post, "content").contains(value) || s(post, "title").contains(value);
		}
		if ("1".equals(r.p("searchType"))) {
			return s(user(s(post, "pmFmUuid")), "nickname").contains(value);
		}
		return true;
	}

	static List<JsonObject> newest(List<JsonObject> list, String timeKey) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(list);
		sorted.sort((a, b) -> Long.compare(b.get(timeKey).getAsLong(), a.get(timeKey).getAsLong()));
		return sorted;
	}

	/** A post as CommunityBbs: the poster's name and head, whether me collected it, and all its comments. */
	JsonObject bbs(JsonObject post, JsonObject me) {
		JsonObject o = post.deepCopy();
		JsonObject poster = user(s(post, "pmFmUuid"));
		o.addProperty("modifiedTime", s(post, "modifiedTime"));
		o.addProperty("pmFmName", s(poster, "nickname"));
		o.addProperty("headShot", s(poster, "picurl"));
		o.addProperty("collected", collection(s(me, "uuid"), s(post, "uuid")) != null);
		JsonArray replies = new JsonArray();
		for (JsonObject c : commentsOf(s(post, "uuid"), false)) {
			JsonObject reply = Area.obj("uuid", s(c, "uuid"), "pmFmUuid", s(c, "fmUuid"),
					"pmFmName", s(user(s(c, "fmUuid")), "nickname"), "content", s(c, "content"),
					"time", time(c.get("time").getAsLong()));
			for (String k : PICS) {
				if (c.has(k)) {
					reply.add(k, c.get(k));
				}
			}
			replies.add(reply);
		}
		o.add("replies", replies);
		return o;
	}

	/** A post of the token user's community by uuid. */
	JsonObject post(JsonObject me, String uuid) {
		JsonObject p = store.find("lifeShares", "uuid", uuid);
		return p != null && s(p, "communityUuid").equals(api.currentCommunity(me)) ? p : null;
	}

	Object detail(Req r) {
		JsonObject me = store.userByToken(r.token());
		JsonObject p = me == null ? null : post(me, r.wild.get(0));
		return p == null ? RestApi.fail("帖子不存在") : RestApi.ok("", bbs(p, me));
	}

	/** The poster deletes a post, with its comments, favourites and reads. */
	Object delete(Req r) {
		JsonObject me = store.userByToken(r.token());
		JsonObject p = me == null ? null : post(me, r.wild.get(0));
		if (p == null || !s(p, "pmFmUuid").equals(s(me, "uuid"))) {
			return RestApi.fail("只能删除自己的帖子");
		}
		store.list("lifeShares").remove(p);
		for (String name : new String[] { "lifeShareComments", "lifeShareCollections", "lifeShareReads" }) {
			store.list(name).removeIf(o -> s(o, "lifeShareUuid").equals(s(p, "uuid")));
		}
		return RestApi.ok("删除成功", "");
	}

	/** A post's comments, oldest first; only those on the post itself (not replies to a comment) if topOnly. */
	List<JsonObject> commentsOf(String postUuid, boolean topOnly) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : store.list("lifeShareComments")) {
			if (s(c, "lifeShareUuid").equals(postUuid) && (!topOnly || s(c, "puuid").isEmpty())) {
				list.add(c);
			}
		}
		return list;
	}

	/** The comments on a post (AC), newest first, paged. */
	Object comments(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null || post(me, r.p("lifeShareUuid")) == null) {
			return RestApi.fail("帖子不存在");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : newest(commentsOf(r.p("lifeShareUuid"), true), "time")) {
			JsonObject writer = user(s(c, "fmUuid"));
			found.add(Area.obj("uuid", s(c, "uuid"), "fmUuid", s(c, "fmUuid"), "fmName", s(writer, "nickname"),
					"pmFmUuid", s(c, "fmUuid"), "pmFmName", s(writer, "nickname"), "headShot", s(writer, "picurl"),
					"content", s(c, "content"), "time", time(c.get("time").getAsLong())));
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** A comment by the token user on a post; data is its uuid. */
	Object comment(Req r) {
		return addComment(r, "");
	}

	/** The poster's reply (with pictures) to the comment puuid. */
	Object reply(Req r) {
		JsonObject me = store.userByToken(r.token());
		JsonObject p = me == null ? null : post(me, r.p("lifeShareUuid"));
		JsonObject c = store.find("lifeShareComments", "uuid", r.p("puuid"));
		if (p == null || c == null || !s(c, "lifeShareUuid").equals(s(p, "uuid"))) {
			return RestApi.fail("评论不存在");
		}
		return addComment(r, r.p("puuid"));
	}

	Object addComment(Req r, String puuid) {
		JsonObject me = store.userByToken(r.token());
		if (me == null || post(me, r.p("lifeShareUuid")) == null) {
			return RestApi.fail("帖子不存在");
		}
		if (r.p("content").trim().isEmpty()) {
			return RestApi.fail("评论内容不能为空");
		}
		long time = store.after("lifeShareComments", "time", System.currentTimeMillis());
		JsonObject c = Area.obj("uuid", store.newUuid(), "lifeShareUuid", r.p("lifeShareUuid"), "puuid", puuid,
				"fmUuid", s(me, "uuid"), "content", r.p("content"), "time", time);
		for (String k : PICS) {
			if (!r.p(k).isEmpty()) {
				c.addProperty(k, r.p(k));
			}
		}
		store.list("lifeShareComments").add(c);
		return RestApi.ok("评论成功", s(c, "uuid"));
	}

	/** The user's record of the post in the collection (reads or favourites), or null. */
	JsonObject mark(String marks, String userUuid, String postUuid) {
		for (JsonObject o : store.list(marks)) {
			if (s(o, "userUuid").equals(userUuid) && s(o, "lifeShareUuid").equals(postUuid)) {
				return o;
			}
		}
		return null;
	}

	JsonObject collection(String userUuid, String postUuid) {
		return mark("lifeShareCollections", userUuid, postUuid);
	}

	/** The token user keeps a post among the favourites. */
	Object collect(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null || post(me, r.p("lifeShareUuid")) == null) {
			return RestApi.fail("帖子不存在");
		}
		if (collection(s(me, "uuid"), r.p("lifeShareUuid")) != null) {
			return RestApi.fail("已经收藏过了");
		}
		long time = store.after("lifeShareCollections", "time", System.currentTimeMillis());
		store.list("lifeShareCollections").add(Area.obj("userUuid", s(me, "uuid"), "lifeShareUuid",
				r.p("lifeShareUuid"), "time", time));
		return RestApi.ok("收藏成功", "");
	}

	Object uncollect(Req r) {
		JsonObject me = store.userByToken(r.token());
		JsonObject c = me == null ? null : collection(s(me, "uuid"), r.p("lifeShareUuid"));
		if (c == null) {
			return RestApi.fail("没有收藏该帖子");
		}
		store.list("lifeShareCollections").remove(c);
		return RestApi.ok("已取消收藏", "");
	}

	/** The token user's favourite posts, last kept first, of a topic, searched and paged. */
	Object collected(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : newest(store.list("lifeShareCollections"), "time")) {
			JsonObject p = s(c, "userUuid").equals(s(me, "uuid")) ? post(me, s(c, "lifeShareUuid")) : null;
			if (p != null && matches(p, r)) {
				found.add(bbs(p, me));
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** The community's announcements (posts of topic "0") as GG, with whether the token user read them. */
	Object announcements(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null) {
			return RestApi.fail("请重新登录");
		}
		String community = api.currentCommunity(me);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : newest(store.list("lifeShares"), "modifiedTime")) {
			if ("0".equals(s(p, "type")) && s(p, "communityUuid").equals(community)) {
				JsonObject g = p.deepCopy();
				JsonObject poster = user(s(p, "pmFmUuid"));
				g.remove("modifiedTime");
				g.addProperty("time", time(p.get("modifiedTime").getAsLong()));
				g.addProperty("headShot", s(poster, "picurl"));
				g.addProperty("pmUuid", s(p, "pmFmUuid"));
				g.addProperty("pmName", s(poster, "nickname"));
				g.addProperty("pmFmName", s(poster, "nickname"));
				g.addProperty("readed", isRead(s(me, "uuid"), s(p, "uuid")) ? 1 : 0);
				g.addProperty("commentsCount", commentsOf(s(p, "uuid"), false).size());
				g.addProperty("collected", collection(s(me, "uuid"), s(p, "uuid")) != null);
				found.add(g);
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** A help request ("helps") or a complaint or suggestion ("complains") by the token user: content, picUrl. */
	Object post(Req r, String kind) {
		JsonObject me = store.userByToken(r.token());
		String community = api.currentCommunity(me);
		if (me == null || community == null) {
			return RestApi.fail("请重新登录");
		}
		if (r.p("content").trim().isEmpty()) {
			return RestApi.fail("内容不能为空");
		}
		long time = store.after(kind, "time", System.currentTimeMillis());
		JsonObject o = Area.obj("uuid", store.newUuid(), "userUuid", s(me, "uuid"), "communityUuid", community,
				"content", r.p("content"), "picUrl", r.p("picUrl"), "time", time);
		store.list(kind).add(o);
		return RestApi.ok("发布成功", s(o, "uuid"));
	}

	/** The community's help requests, or the token user's own helps or complaints (Help), newest first. */
	Object helps(Req r, String kind, boolean own) {
		JsonObject me = store.userByToken(r.token());
		if (me == null) {
			return RestApi.fail("请重新登录");
		}
		String community = api.currentCommunity(me);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : newest(store.list(kind), "time")) {
			if (own ? s(o, "userUuid").equals(s(me, "uuid")) : s(o, "communityUuid").equals(community)) {
				JsonObject writer = user(s(o, "userUuid"));
				found.add(Area.obj("uuid", s(o, "uuid"), "fmUuid", s(o, "userUuid"), "fmName", s(writer, "nickname"),
						"headShot", s(writer, "picurl"), "content", s(o, "content"), "picUrl", s(o, "picUrl"),
						"time", time(o.get("time").getAsLong())));
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** A help request or complaint by uuid, if the token user may see it (own, or a help of the community). */
	JsonObject helpOrComplaint(JsonObject me, String uuid) {
		JsonObject h = store.find("helps", "uuid", uuid);
		if (h != null) {
			return s(h, "communityUuid").equals(api.currentCommunity(me)) ? h : null;
		}
		h = store.find("complains", "uuid", uuid);
		return h != null && s(h, "userUuid").equals(s(me, "uuid")) ? h : null;
	}

	/** A reply (content) by the token user to the help request or complaint typeUuid. */
	Object helpReply(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null || helpOrComplaint(me, r.p("typeUuid")) == null) {
			return RestApi.fail("求助不存在");
		}
		if (r.p("content").trim().isEmpty()) {
			return RestApi.fail("回复内容不能为空");
		}
		long time = store.after("helpReplies", "time", System.currentTimeMillis());
		JsonObject o = Area.obj("uuid", store.newUuid(), "typeUuid", r.p("typeUuid"), "userUuid", s(me, "uuid"),
				"content", r.p("content"), "time", time);
		store.list("helpReplies").add(o);
		return RestApi.ok("回复成功", s(o, "uuid"));
	}

	/** The replies (Reply) to a help request or complaint (helpUuid), oldest first, paged. */
	Object helpReplies(Req r) {
		JsonObject me = store.userByToken(r.token());
		if (me == null || helpOrComplaint(me, r.p("helpUuid")) == null) {
			return RestApi.fail("求助不存在");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("helpReplies")) {
			if (s(o, "typeUuid").equals(r.p("helpUuid"))) {
				JsonObject writer = user(s(o, "userUuid"));
				found.add(Area.obj("sourceUuid", s(o, "userUuid"), "sourceName", s(writer, "nickname"),
						"headShot", s(writer, "picurl"), "content", s(o, "content"),
						"time", time(o.get("time").getAsLong())));
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** The writer deletes a help request or complaint, with its replies. */
	Object remove(Req r, String kind) {
		JsonObject me = store.userByToken(r.token());
		JsonObject o = store.find(kind, "uuid", r.wild.get(0));
		if (me == null || o == null || !s(o, "userUuid").equals(s(me, "uuid"))) {
			return RestApi.fail("只能删除自己发布的内容");
		}
		store.list(kind).remove(o);
		for (Iterator<JsonObject> it = store.list("helpReplies").iterator(); it.hasNext();) {
			if (s(it.next(), "typeUuid").equals(s(o, "uuid"))) {
				it.remove();
			}
		}
		return RestApi.ok("删除成功", "");
	}
}
