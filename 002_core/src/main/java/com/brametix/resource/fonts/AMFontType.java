package com.brametix.resource.fonts;

/**
 * Font families; the constant name is the font name.
 */
public enum AMFontType {
	/**
	 * The name is passed to SWT as the family and is part of the AMFonts cache key.
	 */
	Arial
}
