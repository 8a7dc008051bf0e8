package com.brametix.entity;

import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;

public class MovieFileEntity extends MediaFileEntity {

	/** Content id; equals the media id of the file's timeline entries. */
	private String fileUUID;
	/** Codec text, holding the resolution as WIDTHxHEIGHT, e.g. "h264 1920x1080". */
	private String codec;
	/** Horizontal resolution in pixels. */
	private int xScreen;
	/** Encoded cover image, or null. */
	private byte[] cover;
	/** Encoded thumbnail image, or null. */
	private byte[] thumb;
	/** Ids of the user groups holding this file, comma separated. */
	private String myGroup = "";

	public MovieFileEntity() {
	}

	/**
	 * @return the file name with its extension; "" without a path
	 */
	public String getFileFullName() {
		// E.g. "/a/b/movie.mp4" gives "movie.mp4".
		return getFilePath() == null ? "" : FilenameUtils.getName(getFilePath());
	}

	public String getFileUUID() {
		return fileUUID;
	}

	public void setFileUUID(String fileUUID) {
		this.fileUUID = fileUUID;
	}

	public String getCodec() {
		return codec;
	}

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public int getXScreen() {
		return xScreen;
	}

	public void setXScreen(int xScreen) {
		this.xScreen = xScreen;
	}

	public byte[] getCover() {
		return cover;
	}

	/**
	 * The array is stored as given, so later changes to it show here.
	 */
	public void setCover(byte[] cover) {
		this.cover = cover;
	}

	public byte[] getThumb() {
		return thumb;
	}

	public void setThumb(byte[] thumb) {
		this.thumb = thumb;
	}

	public String getMyGroup() {
		return myGroup;
	}

	public void setMyGroup(String myGroup) {
		this.myGroup = myGroup;
	}

	/**
	 * Adds the group id to {@link #getMyGroup()} unless it is already there.
	 */
	public void addMyGroup(String groupId) {
		// A null or empty id leaves the list unchanged.
		if (groupId == null || groupId.isEmpty()) return;
		// An empty list starts with the id alone, so there is no leading comma.
		if (myGroup == null || myGroup.isEmpty()) {
			myGroup = groupId;
		} else if (!Arrays.asList(myGroup.split(",")).contains(groupId)) {
			myGroup = myGroup + "," + groupId;
		}
	}
}
