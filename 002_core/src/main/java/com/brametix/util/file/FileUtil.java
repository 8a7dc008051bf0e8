/*
 * Classifies file names by extension against fixed lists for movies, archives, images, audio and
 * subtitles. Each is...File method passes its list to one shared lookup, which lower-cases the
 * extension that FilenameUtils extracts and scans the list for an exact match.
 */
package com.brametix.util.file;

import org.apache.commons.io.FilenameUtils;

/**
 * File name tests by extension. The extension arrays hold lower-case extensions without the dot.
 */
public class FileUtil {

	public static final String[] FILE_EXTENSION_TYPE_MOVIE = { "avi", "mp4", "m4v", "mkv", "wmv", "asf", "mov",
			"mpg", "mpeg", "ts", "m2ts", "flv", "webm", "rm", "rmvb", "3gp", "vob" };
	public static final String[] FILE_EXTENSION_TYPE_ZIP = { "zip", "rar", "7z", "cbz", "cbr" };
	public static final String[] FILE_EXTENSION_TYPE_IMAGE = { "jpg", "jpeg", "png", "gif", "bmp", "webp", "tif",
			"tiff" };
	public static final String[] FILE_EXTENSION_TYPE_AUDIO = { "mp3", "flac", "wav", "m4a", "aac", "ogg", "wma" };
	private static final String[] FILE_EXTENSION_TYPE_SUBTITLE = { "smi", "srt", "ass", "ssa", "sub", "vtt" };

	/**
	 * @return the base name, without directory and extension, e.g. "a" for "C:\dir\a.mp4"
	 */
	public static String getFileName(String fileName) {
		return FilenameUtils.getBaseName(fileName);
	}

	public static boolean isSubTitleFile(String fileName) {
		return hasExtension(fileName, FILE_EXTENSION_TYPE_SUBTITLE);
	}

	public static boolean isMovieFile(String fileName) {
		return hasExtension(fileName, FILE_EXTENSION_TYPE_MOVIE);
	}

	public static boolean isImageFile(String fileName) {
		return hasExtension(fileName, FILE_EXTENSION_TYPE_IMAGE);
	}

	public static boolean isZipFile(String fileName) {
		return hasExtension(fileName, FILE_EXTENSION_TYPE_ZIP);
	}

	/**
	 * Only the file side is lower-cased, so "b.MKV" gives "mkv" and matches, but each array entry
	 * must itself be lower-case. A name with no dot gives an empty extension, which matches no
	 * entry.
	 */
	private static boolean hasExtension(String fileName, String[] extensions) {
		// A null name returns false before FilenameUtils is called.
		if (fileName == null) return false;
		String ext = FilenameUtils.getExtension(fileName).toLowerCase();
		for (String e : extensions) {
			if (e.equals(ext)) return true;
		}
		return false;
	}
}
