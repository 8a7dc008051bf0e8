package com.brametix.util;

import java.util.regex.Pattern;

public class PatternUtil {

	/** A screen resolution such as "1920x1080". */
	public static final Pattern SCREEN_PTN = Pattern.compile("(?<!\\d)\\d{3,5}[xX]\\d{3,5}(?!\\d)");

	private static final Pattern NUM_PTN = Pattern.compile("\\d+");

	/**
	 * @return true when the text is one or more ASCII digits only; false for null
	 */
	public static boolean isNum(String str) {
		return str != null && NUM_PTN.matcher(str).matches();
	}
}
