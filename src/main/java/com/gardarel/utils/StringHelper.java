package com.gardarel.utils;

import android.icu.text.Transliterator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Text helpers: null-safe comparison, pinyin for the A–Z index lists, and coloured money text.
 *
 * Pinyin comes from the platform's Han-Latin transliteration; characters it cannot spell are
 * kept as they are.
 */
public class StringHelper {

	private static Transliterator sHanToLatin;

	/**
	 * Both null, or equal.
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The pinyin of the text in lower case with no spaces: "重庆" gives "chongqing". Null gives "".
	 */
	public static String getPingYin(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String syllable : toSyllables(str)) {
			sb.append(syllable);
		}
		return sb.toString().toLowerCase(Locale.US);
	}

	/**
	 * The upper-case first letter of each character's pinyin: "花果园" gives "HGY". Characters with
	 * no pinyin are kept. Null gives "".
	 */
	public static String getPinYinHeadChar(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String syllable : toSyllables(str)) {
			if (syllable.length() > 0) {
				sb.append(syllable.charAt(0));
			}
		}
		return sb.toString().toUpperCase(Locale.US);
	}

	/**
	 * The text with characters start to end (end exclusive) shown in color.
	 */
	public static SpannableString setStringColor(String src, int start, int end, int color) {
		SpannableString span = new SpannableString(src);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * One entry per character: its pinyin for a Chinese character, the character itself otherwise.
	 */
	private static String[] toSyllables(String str) {
		String[] result = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			String c = String.valueOf(str.charAt(i));
			result[i] = isHan(str.charAt(i)) ? hanToLatin().transliterate(c).trim() : c;
		}
		return result;
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	private static synchronized Transliterator hanToLatin() {
		if (sHanToLatin == null) {
			sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return sHanToLatin;
	}
}
