/*
 * STAND-IN (part of the stand-in server, see StandIn): the NewSee repair server, prefix newsee/
 * (Constants.HTTP_NEWSEE_URL = newsee/service). The body is {"Request":{"Head":{…,"NWCode":c},"Data":…}}
 * AES-encrypted with the app's setting newsee.aes.key (AES/ECB/PKCS5Padding, Base64), as utils.AESUtil
 * does; the reply {"Response":{"Head":{"NWExID":…},"Data":{"NWRespCode":"0000","NWErrMsg":…,"Record":…}}}
 * is encrypted the same way. NWCode picks the handler (code(…)); RepairNewSee answers them.
 */
package com.gardarel.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class NewSeeApi extends Area {
	interface Code {
		JsonObject handle(JsonObject head, com.google.gson.JsonElement data) throws Exception;
	}

	private final Map<String, Code> codes = new HashMap<String, Code>();

	NewSeeApi(Store store) {
		super(store);
		on("service", this::service);
		new RepairNewSee(this);
	}

	void code(int nwCode, Code handler) {
		codes.put(String.valueOf(nwCode), handler);
	}

	Object service(Req r) throws Exception {
		JsonObject request = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, r.text())).getAsJsonObject()
				.getAsJsonObject("Request");
		JsonObject head = request.getAsJsonObject("Head");
		Code code = codes.get(head.get("NWCode").getAsString());
		if (code == null) {
			return null;
		}
		return crypt(Cipher.ENCRYPT_MODE, obj("Response", code.handle(head, request.get("Data"))).toString());
	}

	/** {"Head":{"NWExID":exId},"Data":{"NWRespCode":"0000","NWErrMsg":"","Record":record}} */
	static JsonObject ok(String exId, Object record) {
		return obj("Head", obj("NWExID", exId), "Data", obj("NWRespCode", "0000", "NWErrMsg", "", "Record", record));
	}

	static JsonObject fail(String exId, String respCode, String message) {
		return obj("Head", obj("NWExID", exId), "Data", obj("NWRespCode", respCode, "NWErrMsg", message));
	}

	static String crypt(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(StandIn.setting("newsee.aes.key").getBytes(StandardCharsets.UTF_8), "AES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}
}
