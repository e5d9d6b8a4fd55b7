/*
 * STAND-IN (part of the stand-in server, see StandIn): the 开门有礼 server's endpoints of the Me tab
 * and its settings variant, registered on KmylApi: a member's points (seed "scores", by the uid that
 * member/init.jsp gives, which is the user's user_id) and the newest app version (as SettingsRest gives it).
 */
package com.gardarel.standin;

class SettingsKmyl {
	private final Store store;

	SettingsKmyl(KmylApi api) {
		this.store = api.store;
		api.on("score/getScoreInfo.jsp", this::scoreInfo);
		api.on("system/android/fm/version", this::version);
	}

	/** {"score":n} at the top of the envelope (the caller reads the raw reply). */
	Object scoreInfo(Req r) {
		if (store.find("users", "user_id", r.p("uid")) == null) {
			return KmylApi.fail(101, "用户不存在");
		}
		return KmylApi.ok("score", SettingsJava.score(store, r.p("uid")), 0);
	}

	Object version(Req r) {
		return KmylApi.ok("data", SettingsRest.newestVersion(store), 0);
	}
}
