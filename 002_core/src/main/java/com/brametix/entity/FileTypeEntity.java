package com.brametix.entity;

import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

/**
 * An entity backed by a file. Two entities of the same class are equal when their file paths are
 * equal, so a fresh entity holding only the path finds the one shown in a part.
 */
public abstract class FileTypeEntity extends AMEntity {

	private String filePath;
	private long fileSize;
	/** Modification date as sortable text, e.g. "2024-01-31 12:00:00". */
	private String fileDate = "";
	/** Registration date as sortable text. */
	private String regDate = "";
	/** Play length in seconds; 0 when unknown. */
	private Integer videoLengthFile = 0;

	public String getFilePath() {
		return filePath;
	}

	/**
	 * The path is the identity. Changing it on an entity held in a hash map or set loses that
	 * entry.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return the base name of the file, without directory and extension; "" without a path
	 */
	public String getFileName() {
		// E.g. "/a/b/movie.part1.mp4" gives "movie.part1"; only the last extension is cut off.
		return filePath == null ? "" : FilenameUtils.getBaseName(filePath);
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public Integer getVideoLengthFile() {
		return videoLengthFile;
	}

	/**
	 * Boxed, so null can be set. Callers that unbox must allow for it.
	 */
	public void setVideoLengthFile(Integer videoLengthFile) {
		this.videoLengthFile = videoLengthFile;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		// getClass keeps a movie file and an image file with the same path apart. Two entities
		// without a path are equal.
		return Objects.equals(filePath, ((FileTypeEntity) obj).filePath);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(filePath);
	}
}
