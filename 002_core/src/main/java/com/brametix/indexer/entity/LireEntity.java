package com.brametix.indexer.entity;

import com.brametix.entity.AMEntity;

import java.util.Objects;

/**
 * A hit of the image similarity index. Equal by the path of the indexed image.
 */
public class LireEntity extends AMEntity {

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
		if (obj == null || getClass() != obj.getClass()) return false;
		// Two null paths are equal, and hashCode gives 0 for them, which matches equals.
		return Objects.equals(filePath, ((LireEntity) obj).filePath);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(filePath);
	}
}
