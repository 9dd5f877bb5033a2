package com.lh.util;

public class StringUtil {
	/**
	 * Replaces every occurrence of the literal text from with to; no regular expressions.
	 */
	public static String replace(String s, String from, String to) {
		return s.replace(from, to);
	}
}
