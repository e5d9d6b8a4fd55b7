package com.gardarel.push;

import android.content.Context;

import com.gardarel.utils.OtherHelper;

import java.util.regex.Pattern;

/**
 * Checks used around JPush: the alias and tag format, the network, and empty extras.
 */
public class ExampleUtil {

	/** Letters (Chinese included), digits, _, @, !, # and $. */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$]{0,}$");

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Whether s may be a JPush tag or alias: only the characters above.
	 */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		return OtherHelper.IsHaveInternet(context);
	}
}
