package com.brametix.model.type;

/**
 * How media files are listed. Each name picks the part descriptor
 * "com.brametix.movie.partdescriptor.moviefile.&lt;name&gt;".
 */
public enum MediaDisplayType {
	/**
	 * Renaming a constant changes the part descriptor id it selects.
	 */
	Table, Gallery
}
