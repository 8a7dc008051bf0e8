/*
 * A music file identified only by its path: two instances of exactly this class are equal when
 * their paths match, and also when both paths are null.
 */
package com.brametix.entity;

import java.util.Objects;

/**
 * A music file. Equal by file path.
 */
public class MusicFileEntity extends AMEntity {

	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// getClass rather than instanceof keeps a subclass instance unequal to a plain one.
		if (obj == null || getClass() != obj.getClass()) return false;
		return Objects.equals(filePath, ((MusicFileEntity) obj).filePath);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(filePath);
	}
}
