package com.gardarel.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks on what the user types: filled fields, phone numbers, names, and the masked phone shown
 * in place of a missing nickname.
 */
public class VerifyUtil {

	/** Characters a real name may not hold. */
	private static final String SPECIAL_CHARS = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%…&*（）—+|{}【】‘；：”“’。，、？\\\\\"_\\-]";

	/**
	 * True when every parameter is filled (not null and not only blanks); false as soon as one is
	 * empty.
	 */
	public static boolean IsParamNull(String... params) {
		if (params == null) {
			return false;
		}
		for (String p : params) {
			if (p == null || p.trim().length() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A mobile number: 11 digits starting with 1.
	 */
	public static boolean regPhones(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * True when the text holds a special character.
	 */
	public static boolean VerfiyString(String str) {
		if (str == null) {
			return false;
		}
		return Pattern.compile(SPECIAL_CHARS).matcher(str).find();
	}

	/**
	 * The text with every special character removed.
	 */
	public static String VerfiyString1(String str) {
		if (str == null) {
			return "";
		}
		Matcher m = Pattern.compile(SPECIAL_CHARS).matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * The length of the text with each Chinese (non-ASCII) character counted twice.
	 */
	public static int getWordCount(String str) {
		if (str == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			count += str.charAt(i) > 0x7F ? 2 : 1;
		}
		return count;
	}

	/**
	 * Whether str holds search; a null str or search gives false.
	 */
	public static boolean containsAny(String str, String search) {
		if (str == null || search == null) {
			return false;
		}
		return str.contains(search);
	}

	/**
	 * A phone with its middle four digits hidden: 13812345678 gives 138****5678. Text shorter than
	 * 11 characters is returned as it is; null gives "".
	 */
	public static String ReplaceString(String phone) {
		if (phone == null) {
			return "";
		}
		if (phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * A service's tags: sup_service is a comma-separated list ("1" pay, "2" door), so "1,2" gives
	 * ["1", "2"]. Null or empty gives [""].
	 */
	public static String[] GetTag(String supService) {
		if (supService == null || supService.length() == 0) {
			return new String[] { "" };
		}
		return supService.split(",", -1);
	}
}
