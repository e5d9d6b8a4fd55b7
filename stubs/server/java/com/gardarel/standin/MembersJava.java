/*
 * STAND-IN (part of the stand-in server, see StandIn): the old Java API's household-member endpoints
 * (my/PersonManagerActivity, PersonManagerDetilActivity), registered on OldJavaApi. The members of a
 * house are the users with an address in its room; an owner (address user_type 1) manages the others'
 * door access, kept as their certificates (DoorJava).
 */
package com.gardarel.standin;

import static com.gardarel.standin.OldJavaApi.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class MembersJava {
	private final Store store;

	MembersJava(OldJavaApi api) {
		this.store = api.store;
		api.on("member/member_list_new.do", this::members);
		api.on("member/accredit_open_door.do", this::accredit);
	}

	private static boolean owner(JsonObject address) {
		return address != null && "1".equals(s(address, "user_type"));
	}

	/** With house_ids and uid: the members of those of the houses that uid owns; with user_id and house_id: removes that member. */
	Object members(Req r) {
		if (r.params.containsKey("house_ids")) {
			return list(r);
		}
		JsonObject user = store.find("users", "user_id", r.p("user_id"));
		JsonObject a = DoorJava.houseAddress(store, user, r.p("house_id"));
		if (a == null || owner(a)) {
			return OldJavaApi.fail("不能删除该成员");
		}
		user.getAsJsonArray("addresses").remove(a);
		store.list("doorCerts").removeIf(c -> s(c, "fmUuid").equals(s(a, "fmUuid")));
		return OldJavaApi.ok("删除成功", null);
	}

	/** datas.building_member_list: per owned house its place (building_info) and its other members (member_list). */
	private Object list(Req r) {
		JsonObject me = store.find("users", "user_id", r.p("uid"));
		List<String> houses = Arrays.asList(r.p("house_ids").split(","));
		JsonArray list = new JsonArray();
		for (String house : houses) {
			if (!owner(DoorJava.houseAddress(store, me, house))) {
				continue;
			}
			Store.Place p = store.place(s(DoorJava.houseAddress(store, me, house), "roomUuid"));
			JsonArray members = new JsonArray();
			for (JsonObject u : store.list("users")) {
				JsonObject a = DoorJava.houseAddress(store, u, house);
				if (a != null && u != me) {
					members.add(Area.obj("user_id", s(u, "user_id"), "user_realname", s(u, "name"),
							"avatar", SettingsJava.pictureUrl(s(u, "picurl")), "avatar_dt", "",
							"user_sex", "2".equals(s(u, "sex")) ? "0" : "1", "user_type", s(a, "user_type"),
							"user_state", DoorJava.doorState(store, a), "user_login", s(u, "phone")));
				}
			}
			JsonObject location = store.find("locations", "id", s(p.community, "location_id"));
			list.add(Area.obj("building_info", Area.obj("location_name", s(location, "name"),
					"area_name", s(p.community, "name"), "building_name", s(p.building, "name"),
					"units_name", s(p.unit, "name"), "house_name", s(p.room, "name"), "house_id", house),
					"member_list", members));
		}
		return OldJavaApi.ok("", Area.obj("building_member_list", list));
	}

	/** The owner op_id grants (user_state 1) or takes back (2) the door access of member user_id in house_id. */
	Object accredit(Req r) {
		JsonObject op = store.find("users", "user_id", r.p("op_id"));
		JsonObject user = store.find("users", "user_id", r.p("user_id"));
		JsonObject a = DoorJava.houseAddress(store, user, r.p("house_id"));
		if (!owner(DoorJava.houseAddress(store, op, r.p("house_id")))) {
			return OldJavaApi.fail("只有业主可以授权");
		}
		if (a == null || owner(a) || !r.p("user_state").matches("[12]")) {
			return OldJavaApi.fail("授权失败");
		}
		DoorJava.grant(store, a, "1".equals(r.p("user_state")));
		return OldJavaApi.ok("1".equals(r.p("user_state")) ? "授权成功" : "已关闭授权", null);
	}
}
