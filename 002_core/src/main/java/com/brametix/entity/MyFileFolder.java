package com.brametix.entity;

import com.brametix.model.type.DriveStatus;

import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

/**
 * A registered disk folder. Folders are equal when their paths are equal.
 */
public class MyFileFolder extends MyFolder {

	private String path;
	/** Rename target; the stored row is found by {@link #getPath()} and moved to this one. */
	private String newPath;
	/** Parent node in the tree; null for a root. */
	private MyFileFolder parent;
	/**
	 * A new folder counts as Online until a status is set.
	 */
	private DriveStatus driveStatus = DriveStatus.Online;

	public MyFileFolder() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getNewPath() {
		return newPath;
	}

	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}

	/**
	 * @return the last segment of the path, e.g. "b" for "C:\a\b\"; "" without a path
	 */
	public String getFolderName() {
		if (path == null) return "";
		String p = path;
		// Trailing separators are stripped first, because getName gives "" for a path ending in
		// one such as "C:\a\b\"; a lone "/" is kept, so it still gives "".
		while (p.length() > 1 && (p.endsWith("/") || p.endsWith("\\"))) {
			p = p.substring(0, p.length() - 1);
		}
		return FilenameUtils.getName(p);
	}

	public MyFileFolder getParent() {
		return parent;
	}

	public void setParent(MyFileFolder parent) {
		this.parent = parent;
	}

	public DriveStatus getDriveStatus() {
		return driveStatus;
	}

	public void setDriveStatus(DriveStatus driveStatus) {
		this.driveStatus = driveStatus;
	}

	/**
	 * Only the path counts: newPath, parent and drive status are ignored, so a folder stays equal
	 * to itself while a rename is pending.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		return Objects.equals(path, ((MyFileFolder) obj).path);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(path);
	}
}
