package com.brametix.model.type;

/**
 * Kind of media library the application works on.
 */
public enum MediaType {
	/**
	 * PrefHelper.getMediaTypeSet offers these in this order, leaving out Temp.
	 */
	Adult, Movie, TV, AdultImage, Image, Music, Document, Temp
}
