package com.gardarel.utils;

/**
 * Byte and hex conversions for the door QR code.
 */
public class SimpleCrypto {

	private static final String HEX = "0123456789abcdef";

	/**
	 * One byte per char: each char's low 8 bits (the door record is made of chars 0 to 255).
	 */
	public static byte[] getBytes(char[] chars) {
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) chars[i];
		}
		return bytes;
	}

	/**
	 * Two lower-case hex digits per byte: {0x1b, 0xf0} gives "1bf0".
	 */
	public static String toHex(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf) {
			result.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return result.toString();
	}

	/**
	 * The bytes of a hex text, two digits per byte, either case: "1BF0" gives {0x1b, 0xf0}.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
