package com.gardarel.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the visitor share link: the house id in the link's token is DES/ECB/PKCS5-encrypted
 * with the share key and written as upper-case hex, which needs no escaping in a URL.
 */
public class DESUtils {

	/** The key the share page decrypts the token with (8 bytes). */
	private static final String SHARE_KEY = "zmkmshar";

	/**
	 * The encrypted text as hex; "" when it cannot be encrypted.
	 */
	public static String encrypt(String plain) {
		if (plain == null) {
			return "";
		}
		try {
			DESKeySpec spec = new DESKeySpec(SHARE_KEY.getBytes(Charset.forName("UTF-8")));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
			byte[] out = cipher.doFinal(plain.getBytes(Charset.forName("UTF-8")));
			return SimpleCrypto.toHex(out).toUpperCase();
		} catch (Exception e) {
			return "";
		}
	}
}
