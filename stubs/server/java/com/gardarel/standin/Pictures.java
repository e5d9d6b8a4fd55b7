/*
 * STAND-IN (part of the stand-in server, see StandIn): picture upload and serving, prefix img/.
 * upload (HttpImgUpload_Asyn, multipart part "file") stores the picture and answers the REST envelope
 * with its path relative to img/ (the app's imageServer); newsee?fileName=…&reportPhotoId=… stores a
 * NewSee repair photo under its file name; any other path serves a stored picture. Collection "pictures".
 */
package com.gardarel.standin;

import com.google.gson.JsonObject;

import java.util.Base64;

class Pictures extends Area {

	Pictures(Store store) {
		super(store);
		on("upload", this::upload);
		on("newsee", this::newsee);
	}

	Object upload(Req r) {
		if (r.file == null) {
			return RestApi.fail("没有图片");
		}
		String path = "upload/" + store.newUuid() + ".jpg";
		save(path, r, "");
		return RestApi.ok("上传成功", path);
	}

	Object newsee(Req r) {
		if (r.file == null) {
			return null;
		}
		save(r.p("fileName"), r, r.p("reportPhotoId"));
		return obj("NWRespCode", "0000");
	}

	private void save(String path, Req r, String reportPhotoId) {
		store.list("pictures").add(obj("path", path, "reportPhotoId", reportPhotoId, "uploader", r.token(),
				"data", Base64.getEncoder().encodeToString(r.file)));
	}

	@Override
	Object dispatch(Req r) throws Exception {
		Object reply = super.dispatch(r);
		if (reply != null || !r.method.equals("GET")) {
			return reply;
		}
		JsonObject picture = store.find("pictures", "path", Req.decode(r.path));
		return picture == null ? null : Base64.getDecoder().decode(picture.get("data").getAsString());
	}
}
