/*
 * STAND-IN (part of the stand-in server, see StandIn): the neighbour lending (邻里互助) endpoints of the
 * new REST API (RestApi, prefix api/): goods to lend (type 0) and wanted items (type 1) of the token
 * user's community, categories, favourites, likes, comments, borrow applications and the owner's
 * answers (which lend the goods and keep a memo), and credit evaluations (which return the goods).
 * Collections: neighbourCategories and neighbours (seed), neighbourApplies, neighbourComments,
 * neighbourCollects, neighbourCommends, neighbourEvaluates. Goods are sent as NeighbourEntity, with
 * the owner's name and picture, the category name and the viewer's favourite and like filled in.
 */
package com.gardarel.standin;

import static com.gardarel.standin.Area.time;
import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class LlhzRest {
	private final RestApi api;
	private final Store store;

	LlhzRest(RestApi api) {
		this.api = api;
		this.store = api.store;
		api.on("neighbour", this::neighbour);
		api.on("neighbour/self", this::self);
		api.on("neighbour/collect", this::collected);
		api.on("neighbour/category", this::categories);
		api.on("neighbour/collect/*", this::collect);
		api.on("neighbour/commend", this::commend);
		api.on("neighbour/isonline", this::isOnline);
		api.on("neighbour/comment", this::comment);
		api.on("neighbour/update", this::update);
		api.on("neighbour/apply", this::apply);
		api.on("neighbour/apply/self", this::applies);
		api.on("neighbour/apply/sure", this::answer);
		api.on("neighbour/apply/*", this::lending);
		api.on("neighbour/note/self", this::notes);
		api.on("neighbour/evaluate", this::evaluate);
		api.on("neighbour/evaluate/self", this::evaluations);
		api.on("neighbour/*", this::detail);
	}

	/** GET: a page of the community's goods (list); POST: publishes goods or a wanted item. */
	Object neighbour(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if ("POST".equals(r.method)) {
			return publish(r, user);
		}
		String community = api.currentCommunity(user);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject n : store.list("neighbours")) {
			if (s(n, "communityUuid").equals(community) && matches(n, r)) {
				found.add(n);
			}
		}
		return RestApi.ok("", views(found, r, user));
	}

	/** The token user's own goods (or wanted items, by type), on the shelf or not. */
	Object self(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject n : store.list("neighbours")) {
			if (s(n, "userUuid").equals(s(user, "uuid")) && matches(n, r)) {
				found.add(n);
			}
		}
		return RestApi.ok("", views(found, r, user));
	}

	/** The goods the token user keeps as favourites. */
	Object collected(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject n : store.list("neighbours")) {
			if (mark("neighbourCollects", n, user) != null && matches(n, r)) {
				found.add(n);
			}
		}
		return RestApi.ok("", views(found, r, user));
	}

	/** The operator's categories (NeighbourCategoryEntity) in seed order. */
	Object categories(Req r) {
		if (store.userByToken(r.token()) == null) {
			return RestApi.fail("请重新登录");
		}
		return RestApi.ok("", Area.arr(store.list("neighbourCategories")));
	}

	/** Adds (flag 1) or removes (flag 2) the goods in the token user's favourites. */
	Object collect(Req r) {
		return toggle(r, "neighbourCollects", r.wild.get(0), "已收藏", "未收藏");
	}

	/** Likes (flag 1) or unlikes (flag 2) the goods neighbourUuid. */
	Object commend(Req r) {
		return toggle(r, "neighbourCommends", r.p("neighbourUuid"), "已赞过", "未赞过");
	}

	private Object toggle(Req r, String marks, String neighbourUuid, String already, String notYet) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject n = store.find("neighbours", "uuid", neighbourUuid);
		if (n == null) {
			return RestApi.fail("物品不存在");
		}
		JsonObject mark = mark(marks, n, user);
		if ("1".equals(r.p("flag"))) {
			if (mark != null) {
				return RestApi.fail(already);
			}
			store.list(marks).add(Area.obj("neighbourUuid", neighbourUuid, "userUuid", s(user, "uuid")));
		} else if ("2".equals(r.p("flag"))) {
			if (mark == null) {
				return RestApi.fail(notYet);
			}
			store.list(marks).remove(mark);
		} else {
			return RestApi.fail("参数错误");
		}
		return RestApi.ok("操作成功", "");
	}

	/** The owner puts the goods on the shelf (isOnline 0) or takes them off (1). */
	Object isOnline(Req r) {
		JsonObject user = store.userByToken(r.token());
		JsonObject n = owned(user, r.p("neighbourUuid"));
		if (n == null) {
			return RestApi.fail(user == null ? "请重新登录" : "只能操作自己发布的物品");
		}
		if (!r.p("isOnline").equals("0") && !r.p("isOnline").equals("1")) {
			return RestApi.fail("参数错误");
		}
		n.addProperty("isOnline", Integer.parseInt(r.p("isOnline")));
		return RestApi.ok("操作成功", "");
	}

	/** A page of the goods' comments (LlhzGoodsCommentsEntity), newest first. */
	Object comments(Req r) {
		if (store.userByToken(r.token()) == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : store.list("neighbourComments")) {
			if (s(c, "neighbourUuid").equals(r.p("neighbourUuid"))) {
				JsonObject author = store.find("users", "uuid", s(c, "userUuid"));
				JsonObject v = c.deepCopy();
				v.addProperty("fmName", author == null ? "" : s(author, "nickname"));
				v.addProperty("headShot", author == null ? "" : s(author, "picurl"));
				found.add(0, v);
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/** GET: a page of the goods' comments; POST: keeps a comment on the goods neighbourUuid. */
	Object comment(Req r) {
		if (!"POST".equals(r.method)) {
			return comments(r);
		}
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if (store.find("neighbours", "uuid", r.p("neighbourUuid")) == null) {
			return RestApi.fail("物品不存在");
		}
		if (r.p("content").trim().isEmpty()) {
			return RestApi.fail("请输入评论内容");
		}
		store.list("neighbourComments").add(Area.obj("uuid", store.newUuid(), "neighbourUuid", r.p("neighbourUuid"),
				"userUuid", s(user, "uuid"), "content", r.p("content"), "time", time(System.currentTimeMillis())));
		return RestApi.ok("评论成功", "评论成功");
	}

	/** The goods of the token user's current address, from the publish form's fields. */
	private Object publish(Req r, JsonObject user) {
		String community = api.currentCommunity(user);
		if (community == null) {
			return RestApi.fail("请先加入社区");
		}
		JsonObject n = Area.obj("uuid", store.newUuid(), "userUuid", s(user, "uuid"), "fmUuid",
				s(RestApi.currentAddress(user), "fmUuid"), "communityUuid", community, "type",
				"1".equals(r.p("type")) ? 1 : 0, "state", 0, "isOnline", 0, "time", time(System.currentTimeMillis()), "createdTime",
				System.currentTimeMillis(), "borrowDate", "", "borrowTime", "");
		String refused = fill(n, r);
		if (refused != null) {
			return RestApi.fail(refused);
		}
		store.list("neighbours").add(n);
		return RestApi.ok("发布成功", "发布成功");
	}

	/** The owner changes the goods' fields and pictures; the state and the shelf keep their own endpoints. */
	Object update(Req r) {
		if (!"POST".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		JsonObject n = owned(user, r.p("uuid"));
		if (n == null) {
			return RestApi.fail(user == null ? "请重新登录" : "只能编辑自己发布的物品");
		}
		JsonObject changed = n.deepCopy();
		String refused = fill(changed, r);
		if (refused != null) {
			return RestApi.fail(refused);
		}
		for (String k : new String[] {"name", "content", "categoryUuid", "newOld", "useTime", "attach"}) {
			n.add(k, changed.get(k));
		}
		return RestApi.ok("修改成功", "");
	}

	/** Copies the form's fields and picUrl1…picUrl9 into n; the refusal text, or null. */
	private String fill(JsonObject n, Req r) {
		if (r.p("name").trim().isEmpty()) {
			return "请输入物品名称";
		}
		if (r.p("content").trim().isEmpty()) {
			return "请输入物品描述";
		}
		if (store.find("neighbourCategories", "uuid", r.p("categoryUuid")) == null) {
			return "请选择物品分类";
		}
		JsonArray attach = new JsonArray();
		for (int i = 1; i <= 9; i++) {
			if (!r.p("picUrl" + i).isEmpty()) {
				attach.add(Area.obj("attachUrl", r.p("picUrl" + i)));
			}
		}
		if (n.get("type").getAsInt() == 0 && attach.size() == 0) {
			return "请至少提供一张图片";
		}
		n.addProperty("name", r.p("name"));
		n.addProperty("content", r.p("content"));
		n.addProperty("categoryUuid", r.p("categoryUuid"));
		n.addProperty("newOld", r.p("newOld"));
		n.addProperty("useTime", r.p("useTime"));
		n.add("attach", attach);
		return null;
	}

	/** Applies to borrow the goods neighbourUuid: a new application (end 1) for its owner to answer. */
	Object apply(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject n = store.find("neighbours", "uuid", r.p("neighbourUuid"));
		if (n == null || n.get("type").getAsInt() != 0) {
			return RestApi.fail("物品不存在");
		}
		if (s(n, "userUuid").equals(s(user, "uuid"))) {
			return RestApi.fail("不能借用自己的物品");
		}
		if (n.get("state").getAsInt() != 0 || n.get("isOnline").getAsInt() != 0) {
			return RestApi.fail("该物品暂不可借用");
		}
		for (JsonObject a : store.list("neighbourApplies")) {
			if (s(a, "neighbourUuid").equals(s(n, "uuid")) && s(a, "userUuid").equals(s(user, "uuid"))
					&& a.get("end").getAsInt() == 1) {
				return RestApi.fail("您已申请过该物品，请等待对方确认");
			}
		}
		store.list("neighbourApplies").add(Area.obj("applyUuid", store.newUuid(), "neighbourUuid", s(n, "uuid"),
				"userUuid", s(user, "uuid"), "applyMemberUuid", s(RestApi.currentAddress(user), "fmUuid"),
				"applyTime", System.currentTimeMillis(), "end", 1, "useTime", "", "note", "", "returned", 0));
		return RestApi.ok("申请成功", "");
	}

	/** A page of the applications for the token user's goods (NeighbourApplyEntity), newest first. */
	Object applies(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : store.list("neighbourApplies")) {
			if (owned(user, s(a, "neighbourUuid")) != null) {
				found.add(0, applyView(a));
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/**
	 * The owner answers an application: state 2 refuses it; state 0 accepts it with the borrow time and
	 * a memo (note), and lends the goods from now on.
	 */
	Object answer(Req r) {
		if (!"POST".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject a = store.find("neighbourApplies", "applyUuid", r.p("applyUuid"));
		JsonObject n = a == null ? null : owned(user, s(a, "neighbourUuid"));
		if (n == null) {
			return RestApi.fail("申请不存在");
		}
		if (a.get("end").getAsInt() != 1) {
			return RestApi.fail("该申请已处理");
		}
		if ("2".equals(r.p("state"))) {
			a.addProperty("end", 2);
		} else if ("0".equals(r.p("state"))) {
			if (n.get("state").getAsInt() != 0) {
				return RestApi.fail("物品已借出");
			}
			if (r.p("useTime").isEmpty()) {
				return RestApi.fail("请选择借用时间");
			}
			a.addProperty("end", 0);
			a.addProperty("useTime", r.p("useTime"));
			a.addProperty("note", r.p("note"));
			n.addProperty("state", 1);
			n.addProperty("borrowDate", String.valueOf(System.currentTimeMillis()));
			n.addProperty("borrowTime", r.p("useTime"));
		} else {
			return RestApi.fail("参数错误");
		}
		return RestApi.ok("操作成功", "");
	}

	/** The application the owner's goods (uuid in the path) are lent on now. */
	Object lending(Req r) {
		JsonObject user = store.userByToken(r.token());
		JsonObject a = user == null ? null : lent(owned(user, r.wild.get(0)));
		if (a == null) {
			return RestApi.fail(user == null ? "请重新登录" : "该物品没有借出");
		}
		return RestApi.ok("", applyView(a));
	}

	/** A page of the memos of the owner's goods neighbourUuid: its accepted applications, newest first. */
	Object notes(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		if (owned(user, r.p("neighbourUuid")) == null) {
			return RestApi.fail("只能查看自己物品的备注");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : store.list("neighbourApplies")) {
			if (s(a, "neighbourUuid").equals(r.p("neighbourUuid")) && a.get("end").getAsInt() == 0) {
				found.add(0, applyView(a));
			}
		}
		return RestApi.ok("", RestApi.page(found, r));
	}

	/**
	 * The owner rates the borrower of the goods (stars 1–5 for returning on time and for the goods'
	 * care): the application is closed and the goods can be borrowed again.
	 */
	Object evaluate(Req r) {
		if (!"POST".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject n = owned(user, r.p("neighbourUuid"));
		JsonObject a = lent(n);
		if (a == null || !s(a, "applyUuid").equals(r.p("applyUuid"))) {
			return RestApi.fail("该物品没有借出");
		}
		if (!r.p("returnStar").matches("[1-5]") || !r.p("valueStar").matches("[1-5]")) {
			return RestApi.fail("请评价后再提交");
		}
		long now = System.currentTimeMillis();
		store.list("neighbourEvaluates").add(Area.obj("uuid", store.newUuid(), "neighbourUuid", s(n, "uuid"),
				"applyUuid", s(a, "applyUuid"), "userUuid", s(a, "userUuid"), "returnStar",
				Integer.parseInt(r.p("returnStar")), "valueStar", Integer.parseInt(r.p("valueStar")), "applyTime",
				a.get("applyTime").getAsLong(), "returnTime", now));
		a.addProperty("returned", 1);
		n.addProperty("state", 0);
		n.addProperty("borrowDate", "");
		n.addProperty("borrowTime", "");
		return RestApi.ok("评价成功", "");
	}

	/**
	 * The token user's credit as a borrower (MineCreditEvalListEntity): totalStar is the mean of all
	 * the stars given, evaluate a page of the evaluations, newest first.
	 */
	Object evaluations(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		float sum = 0;
		for (JsonObject e : store.list("neighbourEvaluates")) {
			if (s(e, "userUuid").equals(s(user, "uuid"))) {
				float star = (e.get("returnStar").getAsInt() + e.get("valueStar").getAsInt()) / 2f;
				sum += star;
				JsonObject n = store.find("neighbours", "uuid", s(e, "neighbourUuid"));
				JsonObject owner = n == null ? null : store.find("users", "uuid", s(n, "userUuid"));
				found.add(0, Area.obj("uuid", s(e, "neighbourUuid"), "fmName",
						owner == null ? "" : s(owner, "nickname"), "name", n == null ? "" : s(n, "name"),
						"totalStar", String.valueOf(star), "applyTime", e.get("applyTime"), "returnTime",
						e.get("returnTime"), "attach", n == null ? new JsonArray() : n.get("attach")));
			}
		}
		float total = found.isEmpty() ? 0 : Math.round(sum / found.size() * 10) / 10f;
		return RestApi.ok("", Area.obj("totalStar", total, "evaluate", RestApi.page(found, r)));
	}

	/** One goods by uuid. */
	Object detail(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonObject n = store.find("neighbours", "uuid", r.wild.get(0));
		if (n == null) {
			return RestApi.fail("物品不存在");
		}
		return RestApi.ok("", view(n, user));
	}

	/** Whether n fits the list filters state, isOnline, type, categoryUuid and condition ("" = any). */
	private boolean matches(JsonObject n, Req r) {
		String[] exact = {"state", "isOnline", "type", "categoryUuid"};
		for (String k : exact) {
			String want = r.p(k);
			if (!want.isEmpty() && !want.equals("-1") && !want.equals("null") && !want.equals(s(n, k))) {
				return false;
			}
		}
		String condition = r.p("condition").trim();
		return condition.isEmpty() || s(n, "name").contains(condition) || s(n, "content").contains(condition)
				|| categoryName(n).contains(condition);
	}

	/** The page asked for, newest first, as the viewer sees the goods. */
	private JsonArray views(List<JsonObject> found, Req r, JsonObject user) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(found);
		sorted.sort((x, y) -> Long.compare(y.get("createdTime").getAsLong(), x.get("createdTime").getAsLong()));
		JsonArray page = RestApi.page(sorted, r);
		JsonArray out = new JsonArray();
		for (JsonElement e : page) {
			out.add(view(e.getAsJsonObject(), user));
		}
		return out;
	}

	/** The NeighbourEntity of n for the viewer user. */
	private JsonObject view(JsonObject n, JsonObject user) {
		JsonObject v = n.deepCopy();
		JsonObject owner = store.find("users", "uuid", s(n, "userUuid"));
		v.addProperty("fmName", owner == null ? "" : s(owner, "nickname"));
		v.addProperty("headShot", owner == null ? "" : s(owner, "picurl"));
		v.addProperty("categoryName", categoryName(n));
		v.addProperty("isCollect", mark("neighbourCollects", n, user) == null ? 0 : 1);
		v.addProperty("isCommend", mark("neighbourCommends", n, user) == null ? 0 : 1);
		v.addProperty("commendNum", count("neighbourCommends", n));
		v.addProperty("commentNum", count("neighbourComments", n));
		return v;
	}

	/** The NeighbourApplyEntity (and LlhzMemoEntity) of application a: goods name and borrower filled in. */
	private JsonObject applyView(JsonObject a) {
		JsonObject v = a.deepCopy();
		JsonObject n = store.find("neighbours", "uuid", s(a, "neighbourUuid"));
		JsonObject borrower = store.find("users", "uuid", s(a, "userUuid"));
		v.addProperty("name", n == null ? "" : s(n, "name"));
		v.addProperty("applyMemberName", borrower == null ? "" : s(borrower, "nickname"));
		v.addProperty("applyMemberPhone", borrower == null ? "" : s(borrower, "phone"));
		return v;
	}

	/** The goods uuid if user owns them, else null. */
	private JsonObject owned(JsonObject user, String uuid) {
		JsonObject n = store.find("neighbours", "uuid", uuid);
		return user == null || n == null || !s(n, "userUuid").equals(s(user, "uuid")) ? null : n;
	}

	/** The accepted application that the lent goods n are out on, or null. */
	private JsonObject lent(JsonObject n) {
		if (n == null || n.get("state").getAsInt() != 1) {
			return null;
		}
		for (JsonObject a : store.list("neighbourApplies")) {
			if (s(a, "neighbourUuid").equals(s(n, "uuid")) && a.get("end").getAsInt() == 0
					&& !"1".equals(s(a, "returned"))) {
				return a;
			}
		}
		return null;
	}

	/** The user's favourite or like (collection marks) of the goods n, or null. */
	private JsonObject mark(String marks, JsonObject n, JsonObject user) {
		for (JsonObject m : store.list(marks)) {
			if (s(m, "neighbourUuid").equals(s(n, "uuid")) && s(m, "userUuid").equals(s(user, "uuid"))) {
				return m;
			}
		}
		return null;
	}

	private int count(String name, JsonObject n) {
		int count = 0;
		for (JsonObject m : store.list(name)) {
			if (s(m, "neighbourUuid").equals(s(n, "uuid"))) {
				count++;
			}
		}
		return count;
	}

	private String categoryName(JsonObject n) {
		JsonObject c = store.find("neighbourCategories", "uuid", s(n, "categoryUuid"));
		return c == null ? "" : s(c, "name");
	}
}
