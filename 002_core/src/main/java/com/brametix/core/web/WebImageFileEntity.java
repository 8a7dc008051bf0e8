package com.brametix.core.web;

/**
 * An image that a web page shows: the file path of its folder or archive, and the entry shown.
 */
public class WebImageFileEntity {
	private final String filePath;
	/**
	 * Not final, so the shown entry can change while the folder or archive path stays fixed.
	 */
	private String fileName;

	public WebImageFileEntity(String filePath, String fileName) {
		this.filePath = filePath;
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
