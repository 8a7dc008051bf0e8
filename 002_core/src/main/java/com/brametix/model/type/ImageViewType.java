package com.brametix.model.type;

/**
 * Which image represents a movie file: the cover, the thumbnail, or the cover falling back to the
 * thumbnail.
 */
public enum ImageViewType {
	/**
	 * Only CoverAndThumb falls back; the other two use one image each.
	 */
	Cover, Thumbnail, CoverAndThumb
}
