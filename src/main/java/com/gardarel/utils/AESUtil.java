/*
 * Encrypts and decrypts text for the repair interface using AES in ECB mode with PKCS5 padding,
 * carrying the ciphertext as Base64. Each call builds a fresh Cipher and key, so no state is
 * shared between calls.
 */
package com.gardarel.utils;

import com.gardarel.utils.config.UrlConfig;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密(新视窗报修接口): AES/ECB/PKCS5Padding, 文本为Base64。
 * 密钥是设置 newsee.aes.key (com/gardarel/server.properties), 与服务器共用。
 */
public class AESUtil {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec key() throws Exception {
		// The key is the UTF-8 bytes of the setting. AES accepts only 16, 24 or 32 bytes, and
		// cipher.init throws for any other length.
		return new SecretKeySpec(UrlConfig.setting("newsee.aes.key").getBytes("UTF-8"), "AES");
	}

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key());
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	public static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key());
		// trim removes surrounding whitespace or newlines first, since the basic Base64 decoder
		// throws IllegalArgumentException on characters outside its alphabet.
		return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), "UTF-8");
	}
}
