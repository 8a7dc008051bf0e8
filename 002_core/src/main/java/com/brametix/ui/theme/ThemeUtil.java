package com.brametix.ui.theme;

public class ThemeUtil {

	/**
	 * @return true when the application is started with the system property
	 *         {@code brametix.theme=dark}; false otherwise
	 */
	public static boolean isDarkTheme() {
		// Calling equalsIgnoreCase on the literal makes an unset property give false; "DARK" also
		// counts.
		return "dark".equalsIgnoreCase(System.getProperty("brametix.theme"));
	}
}
