/*
 * STAND-IN (part of the stand-in server, see StandIn): the new REST API's community and household-member
 * endpoints (JoinCommActivity → SelectCommtActivity → CommunityItemActivity, IdentitySelectActivity;
 * MemMangerActivty → MemberListActivity → MeminfodetailActivity, MemSettingAnswerActivity;
 * ApplymsglistActivity), registered on RestApi. A family is a room of the communities tree (familyUuid
 * is the room's uuid) and its members are the users' addresses in that room (a member's uuid is the
 * address's fmUuid); the owner (isOwner 1) manages them. Applications to join go to "memberApplies"
 * (sourceUuid is the fmUuid the applicant gets once the owner agrees); the identities one may join as
 * are the seed's "memberIdentities"; the order in which members answer intercom calls is kept in
 * "callOrders". Door access of new members is DoorJava's.
 */
package com.gardarel.standin;

import static com.gardarel.standin.Area.time;
import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class MembersRest {
	private static final String[] LEVELS = { "segments", "buildings", "units", "rooms" };
	private final Store store;

	MembersRest(RestApi api) {
		this.store = api.store;
		api.on("fm/communities", this::communities);
		api.on("fm/segment", r -> children(r.p("uuid"), 0));
		api.on("building", r -> children(r.p("segmentUuid"), 1));
		api.on("unit_new", this::unitRooms);
		api.on("room", r -> children(r.p("unitUuid"), 3));
		api.on("fm/identity", this::identities);
		api.on("fm/identity/*", this::identities);
		api.on("fm/apply", this::apply);
		api.on("apply/message", this::applications);
		api.on("apply/message/*", this::readApplication);
		api.on("apply/message/update/status", this::answer);
		api.on("fm/owner/manage", this::families);
		api.on("fm/owner/members", this::members);
		api.on("fm/owner/family", this::family);
		api.on("fm/owner/fm/*", this::member);
		api.on("fm/owner/add", this::add);
		api.on("fm/owner/*", this::remove);
		api.on("fm/call/list", this::callOrder);
		api.on("fm/call/addOrUpdate", this::setCallOrder);
		api.on("fm/call/*", this::removeFromCallOrder);
	}

	/** A member of a family: the user and the address in the family's room. */
	private static class Member {
		JsonObject user, address;

		Member(JsonObject user, JsonObject address) {
			this.user = user;
			this.address = address;
		}
	}

	/** The members of the room, in the store's order of users. */
	private List<Member> residents(String roomUuid) {
		List<Member> found = new ArrayList<Member>();
		for (JsonObject u : store.list("users")) {
			for (JsonElement e : DoorJava.addresses(u)) {
				if (s(e.getAsJsonObject(), "roomUuid").equals(roomUuid)) {
					found.add(new Member(u, e.getAsJsonObject()));
				}
			}
		}
		return found;
	}

	/** The member whose address has this fmUuid, or null. */
	private Member member(String fmUuid) {
		for (JsonObject u : store.list("users")) {
			JsonObject a = RestApi.address(u, fmUuid);
			if (a != null) {
				return new Member(u, a);
			}
		}
		return null;
	}

	/** The user owns the room (an address there with isOwner 1). */
	private static boolean owns(JsonObject user, String roomUuid) {
		for (JsonElement e : DoorJava.addresses(user)) {
			JsonObject a = e.getAsJsonObject();
			if (s(a, "roomUuid").equals(roomUuid) && "1".equals(s(a, "isOwner"))) {
				return true;
			}
		}
		return false;
	}

	private static String fullName(Store.Place p) {
		return s(p.segment, "name") + s(p.building, "name") + s(p.unit, "name") + s(p.room, "name");
	}

	/** A node of the communities tree and its children: depth 0 is a community, 4 a room. */
	private JsonObject node(String uuid, int depth) {
		List<JsonObject> level = new ArrayList<JsonObject>(store.list("communities"));
		for (int d = 0; d <= depth; d++) {
			List<JsonObject> next = new ArrayList<JsonObject>();
			for (JsonObject n : level) {
				if (d == depth && s(n, "uuid").equals(uuid)) {
					return n;
				}
				if (d < LEVELS.length && n.has(LEVELS[d])) {
					for (JsonElement c : n.getAsJsonArray(LEVELS[d])) {
						next.add(c.getAsJsonObject());
					}
				}
			}
			level = next;
		}
		return null;
	}

	/** A page of the communities one may join (CommunityInfo: uuid, name, allinfo the place). */
	Object communities(Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject c : store.list("communities")) {
			JsonObject location = store.find("locations", "id", s(c, "location_id"));
			all.add(Area.obj("uuid", s(c, "uuid"), "name", s(c, "name"), "allinfo", s(location, "name")));
		}
		return RestApi.ok("", RestApi.page(all, r));
	}

	/** The children (CommunityItem: uuid, name) of the node at depth, a page of them when asked. */
	private Object children(String uuid, int depth) {
		JsonObject n = node(uuid, depth);
		if (n == null) {
			return RestApi.fail("没有找到该地址");
		}
		JsonArray items = new JsonArray();
		for (JsonElement c : n.getAsJsonArray(LEVELS[depth])) {
			items.add(Area.obj("uuid", s(c.getAsJsonObject(), "uuid"), "name", s(c.getAsJsonObject(), "name")));
		}
		return RestApi.ok("", items);
	}

	/** The rooms of a building with their units: uuid "unitUuid;roomUuid", name unit and room names. */
	Object unitRooms(Req r) {
		JsonObject b = node(r.p("buildingUuid"), 2);
		if (b == null) {
			return RestApi.fail("没有找到该楼栋");
		}
		JsonArray items = new JsonArray();
		for (JsonElement u : b.getAsJsonArray("units")) {
			for (JsonElement room : u.getAsJsonObject().getAsJsonArray("rooms")) {
				items.add(Area.obj("uuid", s(u.getAsJsonObject(), "uuid") + ";" + s(room.getAsJsonObject(), "uuid"),
						"name", s(u.getAsJsonObject(), "name") + s(room.getAsJsonObject(), "name")));
			}
		}
		return RestApi.ok("", items);
	}

	/** The identities (Identity: uuid, name) one may join as: the general ones and the community's own. */
	Object identities(Req r) {
		String community = r.wild.isEmpty() ? "" : r.wild.get(0);
		JsonArray items = new JsonArray();
		for (JsonObject i : store.list("memberIdentities")) {
			if (s(i, "communityUuid").isEmpty() || s(i, "communityUuid").equals(community)) {
				items.add(Area.obj("uuid", s(i, "uuid"), "name", s(i, "name")));
			}
		}
		return RestApi.ok("", items);
	}

	/** POST: the token user applies to join a room as the identity given; the room's owner decides. */
	Object apply(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		Store.Place p = store.place(r.p("roomUuid"));
		if (p == null || !s(p.segment, "uuid").equals(r.p("segmentUuid")) || !s(p.building, "uuid").equals(r.p("buildingUuid"))
				|| !s(p.unit, "uuid").equals(r.p("unitUuid"))) {
			return RestApi.fail("请选择门牌号");
		}
		if (r.p("name").trim().isEmpty()) {
			return RestApi.fail("请填写姓名");
		}
		if (store.find("memberIdentities", "uuid", r.p("family_members_identity_uuid")) == null) {
			return RestApi.fail("请选择人员身份");
		}
		for (Member m : residents(r.p("roomUuid"))) {
			if (m.user == user) {
				return RestApi.fail("您已是该住址的住户");
			}
		}
		for (JsonObject a : store.list("memberApplies")) {
			if (s(a, "userUuid").equals(s(user, "uuid")) && s(a, "roomUuid").equals(r.p("roomUuid"))
					&& a.get("status").getAsInt() == 0) {
				return RestApi.fail("您已提交过该住址的申请，请等待业主审核");
			}
		}
		store.list("memberApplies").add(Area.obj("uuid", store.newUuid(), "sourceUuid", store.newUuid(),
				"userUuid", s(user, "uuid"), "name", r.p("name").trim(), "phone", r.p("phone"), "idCard", r.p("idCard"),
				"roomUuid", r.p("roomUuid"), "identityUuid", r.p("family_members_identity_uuid"), "status", 0,
				"readStatus", 0, "time", time(System.currentTimeMillis())));
		return RestApi.ok("申请已提交，请等待业主审核", "");
	}

	/** A page of the applications (ApplymsgInfo) to the rooms that the token user owns, newest first. */
	Object applications(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject a : store.list("memberApplies")) {
			Store.Place p = store.place(s(a, "roomUuid"));
			if (p != null && owns(user, s(a, "roomUuid"))) {
				mine.add(0, Area.obj("uuid", s(a, "uuid"), "sourceUuid", s(a, "sourceUuid"), "sourceName", s(a, "name"),
						"communitiesName", s(p.community, "name") + fullName(p), "time", s(a, "time"),
						"status", a.get("status"), "readStatus", a.get("readStatus")));
			}
		}
		return RestApi.ok("", RestApi.page(mine, r));
	}

	/** The owner read an application. */
	Object readApplication(Req r) {
		JsonObject user = store.userByToken(r.token());
		JsonObject a = store.find("memberApplies", "uuid", r.wild.get(0));
		if (a == null || !owns(user, s(a, "roomUuid"))) {
			return RestApi.fail("没有该申请");
		}
		a.addProperty("readStatus", 1);
		return RestApi.ok("", "");
	}

	/**
	 * The owner agrees (status 1) or refuses (2) an application. Agreeing makes the applicant a member:
	 * an address in the room (fmUuid the application's sourceUuid) with door access.
	 */
	Object answer(Req r) {
		JsonObject user = store.userByToken(r.token());
		JsonObject a = store.find("memberApplies", "uuid", r.p("uuid"));
		if (a == null || !s(a, "sourceUuid").equals(r.p("sourceUuid")) || !owns(user, s(a, "roomUuid"))) {
			return RestApi.fail("没有该申请");
		}
		if (a.get("status").getAsInt() != 0 || !r.p("status").matches("[12]")) {
			return RestApi.fail("该申请已处理");
		}
		a.addProperty("status", Integer.parseInt(r.p("status")));
		a.addProperty("readStatus", 1);
		JsonObject applicant = store.find("users", "uuid", s(a, "userUuid"));
		if ("1".equals(r.p("status")) && applicant != null) {
			join(applicant, s(a, "sourceUuid"), s(a, "roomUuid"), s(a, "idCard"), s(a, "identityUuid"));
		}
		return RestApi.ok("", "");
	}

	/** Makes the user a member of the room (not its owner) with door access. */
	private void join(JsonObject user, String fmUuid, String roomUuid, String idCard, String identityUuid) {
		// the kind of door code (type) is the house's: the owner's
		int type = 1;
		for (Member m : residents(roomUuid)) {
			type = "1".equals(s(m.address, "isOwner")) && m.address.has("type") ? m.address.get("type").getAsInt() : type;
		}
		if (!user.has("addresses")) {
			user.add("addresses", new JsonArray());
		}
		JsonObject address = Area.obj("fmUuid", fmUuid, "roomUuid", roomUuid, "type", type,
				"user_type", 2, "isOwner", 0, "alias", "", "time", 10, "idCard", idCard, "identityUuid", identityUuid);
		user.getAsJsonArray("addresses").add(address);
		DoorJava.grant(store, address, true);
	}

	/** The families (CommunityMsg) that the token user owns: familyUuid, allname and the number of members. */
	Object families(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : DoorJava.addresses(user)) {
			Store.Place p = store.place(s(e.getAsJsonObject(), "roomUuid"));
			if (p != null && "1".equals(s(e.getAsJsonObject(), "isOwner"))) {
				list.add(Area.obj("familyUuid", s(p.room, "uuid"), "allname", fullName(p), "memberCount",
						residents(s(p.room, "uuid")).size()));
			}
		}
		return RestApi.ok("", list);
	}

	/** The members (MemberInfo: uuid, name, phone) of a family that the token user owns. */
	Object members(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (!owns(user, r.p("familyUuid"))) {
			return RestApi.fail("您不是该住址的业主");
		}
		JsonArray list = new JsonArray();
		for (Member m : residents(r.p("familyUuid"))) {
			list.add(Area.obj("uuid", s(m.address, "fmUuid"), "name", s(m.user, "name"), "phone", s(m.user, "phone")));
		}
		return RestApi.ok("", list);
	}

	/** The province, city and area of the place's location (seed "regions"). */
	private JsonObject region(Store.Place p) {
		JsonObject region = store.find("regions", "location_id", s(p.community, "location_id"));
		return region == null ? new JsonObject() : region;
	}

	/** The place of a family that the token user owns (FamilyInfo). */
	Object family(Req r) {
		JsonObject user = store.userByToken(r.token());
		Store.Place p = store.place(r.p("familyUuid"));
		if (p == null || !owns(user, r.p("familyUuid"))) {
			return RestApi.fail("您不是该住址的业主");
		}
		JsonObject region = region(p);
		return RestApi.ok("", Area.obj("detailInfo", s(region, "province") + " " + s(region, "city") + " " + s(region, "area"),
				"communityName", s(p.community, "name"), "segmentUuid", s(p.segment, "uuid"), "segmentName", s(p.segment, "name"),
				"buildingUuid", s(p.building, "uuid"), "buildingName", s(p.building, "name"), "unitUuid", s(p.unit, "uuid"),
				"unitName", s(p.unit, "name"), "roomUuid", s(p.room, "uuid"), "roomName", s(p.room, "name")));
	}

	/**
	 * A member (or an applicant, by the application's sourceUuid) as MemberInfoDetail, for the room's
	 * owner or the member.
	 */
	Object member(Req r) {
		JsonObject user = store.userByToken(r.token());
		Member m = member(r.wild.get(0));
		JsonObject a = store.find("memberApplies", "sourceUuid", r.wild.get(0));
		JsonObject who = m != null ? m.address : a;
		if (who == null || !(owns(user, s(who, "roomUuid")) || m != null && m.user == user)) {
			return RestApi.fail("没有该成员");
		}
		Store.Place p = store.place(s(who, "roomUuid"));
		JsonObject region = region(p);
		JsonObject identity = store.find("memberIdentities", "uuid", s(who, "identityUuid"));
		return RestApi.ok("", Area.obj("name", m != null ? s(m.user, "name") : s(a, "name"),
				"phone", m != null ? s(m.user, "phone") : s(a, "phone"), "idCard", s(who, "idCard"),
				"province", s(region, "province"), "city", s(region, "city"), "area", s(region, "area"),
				"communityName", s(p.community, "name"), "segmentName", s(p.segment, "name"),
				"buildingName", s(p.building, "name"), "unitName", s(p.unit, "name"), "roomName", s(p.room, "name"),
				"family_members_identity_Name", "1".equals(s(who, "isOwner")) ? "业主" : s(identity, "name")));
	}

	/** POST: the owner adds a member by phone (a new phone becomes a user without a password yet). */
	Object add(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (!owns(user, r.p("roomUuid")) || store.place(r.p("roomUuid")) == null) {
			return RestApi.fail("您不是该住址的业主");
		}
		if (r.p("name").trim().isEmpty() || !r.p("phone").matches("1\\d{10}")) {
			return RestApi.fail("请填写正确的姓名和手机号码");
		}
		if (store.find("memberIdentities", "uuid", r.p("family_members_identity_uuid")) == null) {
			return RestApi.fail("请选择身份");
		}
		JsonObject member = store.find("users", "phone", r.p("phone"));
		for (Member m : residents(r.p("roomUuid"))) {
			if (m.user == member) {
				return RestApi.fail("该成员已在您的家中");
			}
		}
		if (member == null) {
			member = Area.obj("uuid", store.newUuid(), "user_id", store.newId(), "phone", r.p("phone"), "password", "",
					"nickname", r.p("name").trim(), "name", r.p("name").trim(), "user_type", "2", "addresses", new JsonArray());
			store.list("users").add(member);
		}
		join(member, store.newUuid(), r.p("roomUuid"), r.p("idCard"), r.p("family_members_identity_uuid"));
		return RestApi.ok("添加成功", "");
	}

	/** DELETE: the owner removes a member (not an owner) from the family, with the member's door access. */
	Object remove(Req r) {
		if (!"DELETE".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		Member m = member(r.wild.get(0));
		if (m == null || !owns(user, s(m.address, "roomUuid"))) {
			return RestApi.fail("没有该成员");
		}
		if ("1".equals(s(m.address, "isOwner"))) {
			return RestApi.fail("不能注销业主");
		}
		m.user.getAsJsonArray("addresses").remove(m.address);
		store.list("doorCerts").removeIf(c -> s(c, "fmUuid").equals(r.wild.get(0)));
		for (JsonObject o : store.list("callOrders")) {
			o.getAsJsonArray("members").remove(new JsonPrimitive(r.wild.get(0)));
		}
		return RestApi.ok("", "");
	}

	/** The stored answering order of the family, or null. */
	private JsonObject storedOrder(String familyUuid) {
		return store.find("callOrders", "familyUuid", familyUuid);
	}

	/** Who answers the family's intercom calls, in order (MemAnswerEntity); the owners until one is set. */
	Object callOrder(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (!owns(user, r.p("familyUuid"))) {
			return RestApi.fail("您不是该住址的业主");
		}
		JsonObject order = storedOrder(r.p("familyUuid"));
		JsonArray list = new JsonArray();
		if (order == null) {
			for (Member m : residents(r.p("familyUuid"))) {
				if ("1".equals(s(m.address, "isOwner"))) {
					list.add(Area.obj("familyMembersUuid", s(m.address, "fmUuid"), "name", s(m.user, "name")));
				}
			}
		} else {
			for (JsonElement e : order.getAsJsonArray("members")) {
				Member m = member(e.getAsString());
				if (m != null) {
					list.add(Area.obj("familyMembersUuid", e.getAsString(), "name", s(m.user, "name")));
				}
			}
		}
		return RestApi.ok("", list);
	}

	/** POST: the new answering order (familyMembersUuids, a JSON array) of members of the family. */
	Object setCallOrder(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (!owns(user, r.p("familyUuid"))) {
			return RestApi.fail("您不是该住址的业主");
		}
		JsonArray uuids;
		try {
			uuids = JsonParser.parseString(r.p("familyMembersUuids")).getAsJsonArray();
		} catch (RuntimeException e) {
			return RestApi.fail("设置失败");
		}
		for (JsonElement e : uuids) {
			Member m = member(e.getAsString());
			if (m == null || !s(m.address, "roomUuid").equals(r.p("familyUuid"))) {
				return RestApi.fail("设置失败");
			}
		}
		store.list("callOrders").removeIf(o -> s(o, "familyUuid").equals(r.p("familyUuid")));
		store.list("callOrders").add(Area.obj("familyUuid", r.p("familyUuid"), "members", uuids));
		return RestApi.ok("设置成功", "");
	}

	/** DELETE: takes a member out of the answering order of the family the token user owns. */
	Object removeFromCallOrder(Req r) {
		if (!"DELETE".equals(r.method)) {
			return null;
		}
		JsonObject user = store.userByToken(r.token());
		Member m = member(r.wild.get(0));
		JsonObject order = m == null ? null : storedOrder(s(m.address, "roomUuid"));
		if (order == null || !owns(user, s(m.address, "roomUuid"))) {
			return RestApi.fail("删除失败");
		}
		order.getAsJsonArray("members").remove(new JsonPrimitive(r.wild.get(0)));
		return RestApi.ok("", "");
	}
}
