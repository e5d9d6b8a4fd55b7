/*
 * STAND-IN (part of the stand-in server, see StandIn): the old generation's photo share (随手拍) on
 * the Java API: syso/upload.do stores one picture (multipart part file) and names it, then
 * user/readily_take_now.do stores the share with the named pictures in "readilyTakes", where
 * BoardPhp's feed lists it.
 */
package com.gardarel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

class BoardJava {
	private final Store store;

	BoardJava(OldJavaApi java) {
		store = java.store;
		java.on("syso/upload.do", this::upload);
		java.on("user/readily_take_now.do", this::share);
	}

	/** datas.fileName is the stored picture's name, datas.time the upload time (seconds). */
	Object upload(Req r) {
		if (r.file == null || r.file.length == 0) {
			return OldJavaApi.fail("没有图片");
		}
		String name = "share/" + store.newUuid() + ".jpg";
		store.list("pictures").add(Area.obj("path", name, "reportPhotoId", "", "uploader", r.token(),
				"data", Base64.getEncoder().encodeToString(r.file)));
		return OldJavaApi.ok("上传成功", Area.obj("fileName", name, "time",
				String.valueOf(System.currentTimeMillis() / 1000)));
	}

	/**
	 * A share by the user of session_id: its text, type and location, and the uploaded pictures named
	 * in informat (comma-separated). Text is required, and every named picture must have been uploaded.
	 */
	Object share(Req r) {
		String uuid = store.sessions.get(r.p("session_id"));
		JsonObject user = uuid == null ? null : store.find("users", "uuid", uuid);
		if (user == null || !OldJavaApi.s(user, "user_id").equals(r.p("user_id"))) {
			return OldJavaApi.fail("登录已失效，请重新登录");
		}
		if (r.p("share_desc").trim().isEmpty()) {
			return OldJavaApi.fail("分享内容不能为空");
		}
		JsonArray attach = new JsonArray();
		for (String name : r.p("informat").split(",")) {
			if (name.isEmpty()) {
				continue;
			}
			if (store.find("pictures", "path", name) == null) {
				return OldJavaApi.fail("图片不存在");
			}
			attach.add(name);
		}
		store.list("readilyTakes").add(Area.obj("share_id", store.newId(), "user_id", OldJavaApi.s(user, "user_id"),
				"share_desc", r.p("share_desc").trim(), "share_dt", String.valueOf(System.currentTimeMillis() / 1000),
				"type", r.p("type"), "location_id", r.p("location_id"), "is_top", "0", "attach", attach));
		return OldJavaApi.ok("分享成功", null);
	}
}
