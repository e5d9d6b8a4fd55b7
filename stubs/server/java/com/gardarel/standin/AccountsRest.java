/*
 * STAND-IN (part of the stand-in server, see StandIn): the accounts endpoints of the new REST API
 * (RestApi, prefix api/): setting a password with the token that checkverify gives, freezing an
 * account (secure/logout, secure/lock), the security answer, the ID card check, and unfreezing
 * with an SMS code and a new password (secure/unlock). A frozen user has isLocked 1.
 */
package com.gardarel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

class AccountsRest {
	private final Store store;

	AccountsRest(RestApi api) {
		this.store = api.store;
		api.on("password", this::password);
		api.on("secure/logout", this::logout);
		api.on("secure/lock/*", this::lock);
		api.on("secure/unlock/*", this::unlock);
		api.on("secure/answer", this::answer);
		api.on("secure/answer/check", this::answerCheck);
		api.on("secure/card/check", this::cardCheck);
	}

	/** Sets the password of the token's user (the token of checkverify, or a login's). */
	Object password(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新验证手机号");
		}
		if (r.p("password").length() < 6) {
			return RestApi.fail("密码至少是六位");
		}
		user.addProperty("password", r.p("password"));
		store.tokens.remove(r.token());
		return RestApi.ok("密码设置成功", "");
	}

	/** Freezes the account of phone and password, and ends all its logins. */
	Object logout(Req r) {
		JsonObject user = store.find("users", "phone", r.p("phone"));
		if (!RestApi.registered(user) || !user.get("password").getAsString().equals(r.p("password"))) {
			return RestApi.fail("手机号或密码错误");
		}
		freeze(user);
		return RestApi.ok("账号已冻结", "");
	}

	private void freeze(JsonObject user) {
		user.addProperty("isLocked", 1);
		String uuid = user.get("uuid").getAsString();
		for (Iterator<Map.Entry<String, String>> it = store.tokens.entrySet().iterator(); it.hasNext();) {
			if (it.next().getValue().equals(uuid)) {
				it.remove();
			}
		}
	}

	/** Freezes the account of the uuid (after its security answer or ID card was checked). */
	Object lock(Req r) {
		JsonObject user = store.find("users", "uuid", r.wild.get(0));
		if (user == null) {
			return RestApi.fail("用户不存在");
		}
		freeze(user);
		return RestApi.ok("账号已锁定", "");
	}

	/** Unfreezes the account of the uuid with the code checkverify accepted for its phone, and sets newPwd. */
	Object unlock(Req r) {
		JsonObject user = store.find("users", "uuid", r.wild.get(0));
		if (user == null) {
			return RestApi.fail("用户不存在");
		}
		JsonObject checked = store.find("checkedCodes", "phone", user.get("phone").getAsString());
		if (checked == null || !checked.get("code").getAsString().equals(r.p("verify"))) {
			return RestApi.fail("验证码错误");
		}
		if (r.p("newPwd").length() < 6) {
			return RestApi.fail("密码至少是六位");
		}
		store.list("checkedCodes").remove(checked);
		user.addProperty("password", r.p("newPwd"));
		user.addProperty("isLocked", 0);
		return RestApi.ok("账号已解冻", "");
	}

	/** Sets the security answer of the token's user. */
	Object answer(Req r) {
		JsonObject user = store.userByToken(r.token());
		if (user == null) {
			return RestApi.fail("请重新登录");
		}
		user.addProperty("securityAnswer", r.p("answer"));
		user.addProperty("isHasSecurityAnswer", 1);
		return RestApi.ok("密保问题设置成功", "");
	}

	/** Checks the security answer of the uuid's user; the refusals are the texts the app tells apart. */
	Object answerCheck(Req r) {
		JsonObject user = store.find("users", "uuid", r.p("uuid"));
		if (user == null || !user.has("securityAnswer")) {
			return RestApi.fail("没有设置密保问题");
		}
		if (!user.get("securityAnswer").getAsString().equals(r.p("answer"))) {
			return RestApi.fail("密保问题不正确");
		}
		return RestApi.ok("验证成功", "");
	}

	/**
	 * Checks the ID card number against the ones the uuid's user gave on its addresses (applying to
	 * join a house, or added as a member: MembersRest).
	 */
	Object cardCheck(Req r) {
		String card = r.p("card").trim();
		for (JsonElement e : DoorJava.addresses(store.find("users", "uuid", r.p("uuid")))) {
			if (!card.isEmpty() && OldJavaApi.s(e.getAsJsonObject(), "idCard").equalsIgnoreCase(card)) {
				return RestApi.ok("验证成功", "");
			}
		}
		return RestApi.fail("身份证号不正确");
	}
}
