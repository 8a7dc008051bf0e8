package com.brametix.model.sort;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts file names in natural order: runs of digits compare by their numeric value and other text
 * ignores case, so "a2.mp4" comes before "a10.mp4".
 */
public class FileNameSorter {

	private static final Comparator<String> NATURAL = FileNameSorter::compareNatural;

	/**
	 * Sorts the files in place by name; a null array is left alone.
	 */
	public static void sort(File[] files) {
		if (files == null) return;
		// Only the name is compared, so the directory is ignored. Arrays.sort on objects is
		// stable, so equal names keep their input order.
		Arrays.sort(files, Comparator.comparing(File::getName, NATURAL));
	}

	/**
	 * Sorts the names in place; a null array is left alone.
	 */
	public static void sort(String[] names) {
		if (names == null) return;
		// nullsFirst is needed because compareNatural would throw on a null name.
		Arrays.sort(names, Comparator.nullsFirst(NATURAL));
	}

	private static int compareNatural(String a, String b) {
		int i = 0, j = 0;
		final int la = a.length(), lb = b.length();
		while (i < la && j < lb) {
			char ca = a.charAt(i);
			char cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int si = i, sj = j;
				while (i < la && Character.isDigit(a.charAt(i))) i++;
				while (j < lb && Character.isDigit(b.charAt(j))) j++;
				// compare the numbers without leading zeros: longer is bigger, else digit by digit
				String na = stripZeros(a.substring(si, i));
				String nb = stripZeros(b.substring(sj, j));
				// For example, "007" becomes "7" and sorts before "10". Digit runs are never
				// parsed as numbers, so long runs cannot overflow.
				int c = na.length() != nb.length() ? Integer.compare(na.length(), nb.length()) : na.compareTo(nb);
				if (c != 0) return c;
			} else {
				// Lower-casing the upper-case form also folds letters whose lower-case forms
				// differ but whose upper-case forms agree.
				int c = Character.compare(Character.toLowerCase(Character.toUpperCase(ca)),
						Character.toLowerCase(Character.toUpperCase(cb)));
				if (c != 0) return c;
				i++;
				j++;
			}
		}
		// A text that is a prefix of the other sorts first, e.g. "a" before "a1".
		if (i < la || j < lb) return i < la ? 1 : -1;
		// equal apart from case or leading zeros: keep a stable, total order
		return a.compareTo(b);
	}

	private static String stripZeros(String digits) {
		int k = 0;
		while (k < digits.length() - 1 && digits.charAt(k) == '0') k++;
		// The loop stops before the last digit, so "000" gives "0" rather than "".
		return digits.substring(k);
	}
}
