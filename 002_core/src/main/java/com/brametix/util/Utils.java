package com.brametix.util;

public class Utils {

	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String str) {
		// Whitespace is not empty: " " gives false.
		return str == null || str.isEmpty();
	}

	/**
	 * @return true unless null or ""
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
