package com.brametix.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	/**
	 * Splits the text at each occurrence of the delimiter, dropping empty parts, e.g. "1920X1080"
	 * with "X" gives [1920, 1080].
	 *
	 * @return the parts, never null; empty for null text
	 */
	public static List<String> split(String text, String delim) {
		List<String> list = new ArrayList<>();
		if (text == null) return list;
		// Without a delimiter the whole text is one part, or there are no parts when the text is
		// empty.
		if (delim == null || delim.isEmpty()) {
			if (!text.isEmpty()) list.add(text);
			return list;
		}
		int from = 0;
		int at;
		while ((at = text.indexOf(delim, from)) >= 0) {
			// Adjacent delimiters give no empty part, e.g. "a,,b" with "," gives [a, b].
			if (at > from) list.add(text.substring(from, at));
			from = at + delim.length();
		}
		if (from < text.length()) list.add(text.substring(from));
		return list;
	}
}
