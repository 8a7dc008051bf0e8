/*
 * An image file or archive that remembers its last viewed entry, which ImageFileDB reads and
 * stores by file path.
 */
package com.brametix.entity;

public class ImageFileEntity extends MediaFileEntity {

	/** Archive entry (or page) last viewed. */
	private String lastViewPath;

	public ImageFileEntity() {
	}

	public String getLastViewPath() {
		return lastViewPath;
	}

	public void setLastViewPath(String lastViewPath) {
		this.lastViewPath = lastViewPath;
	}
}
