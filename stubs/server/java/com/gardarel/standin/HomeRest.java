/*
 * STAND-IN (part of the stand-in server, see StandIn): the notices and messages endpoints of the new
 * REST API (RestApi, prefix api/) besides yl/notice and GET message, which RestApi answers: a notice's
 * detail, related notices, reads, comments (ylNoticeComments; each one counts in the notice's
 * comment_num), interest (ylNoticeLikes) and sign-up (ylNoticeJoins, with the answers to the seed's
 * noticeConfigs, whose act_id is the event's notice_id) in events (notice_type 2), the lists of my
 * liked and joined notices, and chat: sending a message (messages) and one conversation. Members are
 * known in chat by the fmUuid of their address, as the app's chat screens know them.
 */
package com.gardarel.standin;

import static com.gardarel.standin.Area.time;
import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class HomeRest {
	private final RestApi api;
	private final Store store;

	HomeRest(RestApi api) {
		this.api = api;
		this.store = api.store;
		api.on("yl/notice/read", this::read);
		api.on("yl/notice/detail", this::detail);
		api.on("yl/notice/relation", this::relation);
		api.on("yl/notice/comment", this::comment);
		api.on("yl/notice/activity/conf", this::configs);
		api.on("yl/notice/activity/num", this::counts);
		api.on("yl/notice/like/add", this::like);
		api.on("yl/notice/like", this::liked);
		api.on("yl/notice/activity/member/join", this::join);
		// GET message stays RestApi's (the conversations list); POST sends one
		api.on("message", r -> "POST".equals(r.method) ? send(r) : api.messages(r));
		api.on("message/session", this::session);
	}

	/** The fmUuids of the user's addresses: the user's names in chat. */
	static Set<String> fmUuids(JsonObject user) {
		Set<String> set = new LinkedHashSet<String>();
		if (user != null && user.has("addresses")) {
			for (JsonElement a : user.getAsJsonArray("addresses")) {
				set.add(s(a.getAsJsonObject(), "fmUuid"));
			}
		}
		return set;
	}

	/** The user one of whose addresses has this fmUuid, or null. */
	private JsonObject member(String fmUuid) {
		for (JsonObject u : store.list("users")) {
			if (fmUuids(u).contains(fmUuid)) {
				return u;
			}
		}
		return null;
	}

	private JsonObject notice(Req r) {
		return store.find("notices", "notice_id", r.p("noticeId"));
	}

	private static boolean isEvent(JsonObject n) {
		return n != null && n.has("notice_type") && n.get("notice_type").getAsInt() == 2;
	}

	/** Records of the collection for this notice (and this user, when userUuid is given). */
	private List<JsonObject> records(String collection, String noticeId, String userUuid) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject x : store.list(collection)) {
			if ((noticeId == null || s(x, "noticeId").equals(noticeId))
					&& (userUuid == null || s(x, "userUuid").equals(userUuid))) {
				found.add(x);
			}
		}
		return found;
	}

	/** A user read the notice: its reader_num goes up by one. */
	Object read(Req r) {
		JsonObject n = notice(r);
		if (store.userByToken(r.token()) == null || n == null) {
			return RestApi.fail("没有该公告");
		}
		n.addProperty("reader_num", n.has("reader_num") ? n.get("reader_num").getAsInt() + 1 : 1);
		return RestApi.ok("", null);
	}

	/** The notice (HlcCommunitynews). */
	Object detail(Req r) {
		JsonObject n = notice(r);
		if (store.userByToken(r.token()) == null) {
			return RestApi.fail("请重新登录");
		}
		return n == null ? RestApi.fail("该公告已删除") : RestApi.ok("", n);
	}

	/** Up to three other notices of the same community and list (flag), newest first. */
	Object relation(Req r) {
		JsonObject n = notice(r);
		if (store.userByToken(r.token()) == null || n == null) {
			return RestApi.fail("没有该公告");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("notices")) {
			if (o != n && s(o, "communityUuid").equals(s(n, "communityUuid")) && s(o, "flag").equals(s(n, "flag"))) {
				found.add(o);
			}
		}
		found.sort((x, y) -> Long.compare(y.get("notice_dt").getAsLong(), x.get("notice_dt").getAsLong()));
		return RestApi.ok("", Area.arr(found.subList(0, Math.min(3, found.size()))));
	}

	/** GET: a page of the notice's comments (HlcComment), newest first. POST: the token user comments. */
	Object comment(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if ("POST".equals(r.method)) {
			JsonObject n = store.find("notices", "notice_id", r.p("notice_id"));
			if (n == null) {
				return RestApi.fail("该公告已删除");
			}
			if (r.p("comment").trim().isEmpty()) {
				return RestApi.fail("请输入评论内容");
			}
			long now = System.currentTimeMillis();
			store.list("ylNoticeComments").add(Area.obj("uuid", store.newUuid(), "noticeId", s(n, "notice_id"),
					"userUuid", s(user, "uuid"), "nickname", s(user, "nickname"), "headShot", s(user, "picurl"),
					"comment", r.p("comment").trim(), "createdTime", now, "time", time(now)));
			n.addProperty("comment_num", records("ylNoticeComments", s(n, "notice_id"), null).size());
			return RestApi.ok("评论成功", null);
		}
		List<JsonObject> list = records("ylNoticeComments", r.p("noticeId"), null);
		Collections.reverse(list);
		return RestApi.ok("", RestApi.page(list, r));
	}

	/** The sign-up items of an event (NoticeConfigEntity); none: it is joined without a form. */
	Object configs(Req r) {
		if (store.userByToken(r.token()) == null) {
			return RestApi.fail("请重新登录");
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : store.list("noticeConfigs")) {
			if (s(c, "act_id").equals(r.p("noticeId"))) {
				list.add(c);
			}
		}
		return RestApi.ok("", list);
	}

	private JsonObject countsOf(String noticeId) {
		return Area.obj("likeNum", records("ylNoticeLikes", noticeId, null).size(), "addNum",
				records("ylNoticeJoins", noticeId, null).size());
	}

	/** How many are interested in and signed up for the event. */
	Object counts(Req r) {
		if (store.userByToken(r.token()) == null || notice(r) == null) {
			return RestApi.fail("没有该活动");
		}
		return RestApi.ok("", countsOf(r.p("noticeId")));
	}

	/** The token user is interested in the event; the message is what the app shows. */
	Object like(Req r) {
		JsonObject user = store.userByToken(r.token());
		JsonObject n = notice(r);
		if (user == null || !isEvent(n)) {
			return RestApi.fail("没有该活动");
		}
		if (!records("ylNoticeLikes", r.p("noticeId"), s(user, "uuid")).isEmpty()) {
			return RestApi.fail("您已经感兴趣了");
		}
		store.list("ylNoticeLikes").add(Area.obj("noticeId", r.p("noticeId"), "userUuid", s(user, "uuid"),
				"createdTime", System.currentTimeMillis()));
		return RestApi.ok("已添加到我感兴趣的活动", countsOf(r.p("noticeId")));
	}

	/** The notices of the token user's records in the collection, newest record first, paged. */
	private Object myNotices(Req r, String collection) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<JsonObject> mine = records(collection, null, s(user, "uuid"));
		Collections.reverse(mine);
		for (JsonObject x : mine) {
			JsonObject n = store.find("notices", "notice_id", s(x, "noticeId"));
			if (n != null) {
				found.add(n);
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** The events the token user is interested in. */
	Object liked(Req r) {
		return myNotices(r, "ylNoticeLikes");
	}

	/**
	 * GET with noticeId: joins the event without a form (data: the counts); GET without: the events
	 * the token user joined. POST: joins event act_id with the answers (type_id, type_name, type_value,
	 * JSON arrays); the data is the text the app shows.
	 */
	Object join(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		boolean post = "POST".equals(r.method);
		if (!post && r.p("noticeId").isEmpty()) {
			return myNotices(r, "ylNoticeJoins");
		}
		String noticeId = post ? r.p("act_id") : r.p("noticeId");
		JsonObject n = store.find("notices", "notice_id", noticeId);
		if (!isEvent(n)) {
			return RestApi.fail("没有该活动");
		}
		if (n.has("isEnd") && n.get("isEnd").getAsInt() == 1) {
			return RestApi.fail("活动已结束");
		}
		if (!records("ylNoticeJoins", noticeId, s(user, "uuid")).isEmpty()) {
			return RestApi.fail("您已经报过名了");
		}
		JsonArray answers = new JsonArray();
		if (post) {
			JsonArray ids = array(r.p("type_id"));
			JsonArray names = array(r.p("type_name"));
			JsonArray values = array(r.p("type_value"));
			for (int i = 0; i < ids.size(); i++) {
				answers.add(Area.obj("type_id", ids.get(i), "type_name", i < names.size() ? names.get(i) : "",
						"type_value", i < values.size() ? values.get(i) : ""));
			}
		}
		store.list("ylNoticeJoins").add(Area.obj("noticeId", noticeId, "userUuid", s(user, "uuid"), "fmUuid",
				s(RestApi.currentAddress(user), "fmUuid"), "answers", answers, "createdTime", System.currentTimeMillis()));
		return RestApi.ok("报名成功", post ? "报名成功" : countsOf(noticeId));
	}

	private static JsonArray array(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonArray();
		} catch (Exception e) {
			return new JsonArray();
		}
	}

	/** The token user (as the current address's fmUuid) sends content to the member targetUuid. */
	Object send(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if (member(r.p("targetUuid")) == null) {
			return RestApi.fail("对方不存在");
		}
		if (r.p("content").trim().isEmpty() && r.p("picUrl").isEmpty()) {
			return RestApi.fail("请输入发送内容");
		}
		long now = System.currentTimeMillis();
		store.list("messages").add(Area.obj("uuid", store.newUuid(), "sourceUuid", s(RestApi.currentAddress(user), "fmUuid"),
				"sourceName", s(user, "nickname"), "headShot", s(user, "picurl"), "targetUuid", r.p("targetUuid"),
				"content", r.p("content"), "picUrl", r.p("picUrl"), "createdTime", String.valueOf(now),
				"time", time(now), "readStatus", "0"));
		return RestApi.ok("发送成功", "发送成功");
	}

	/** The messages between the token user and the member sourceUuid, newest first, paged; read from now on. */
	Object session(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		Set<String> me = fmUuids(user);
		String other = r.p("sourceUuid");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : store.list("messages")) {
			boolean in = s(m, "sourceUuid").equals(other) && me.contains(s(m, "targetUuid"));
			boolean out = me.contains(s(m, "sourceUuid")) && s(m, "targetUuid").equals(other);
			if (in || out) {
				found.add(m);
			}
			if (in) {
				m.addProperty("readStatus", "1");
			}
		}
		Collections.reverse(found);
		return RestApi.ok("", RestApi.page(found, r));
	}
}
