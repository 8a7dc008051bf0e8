package com.brametix.entity;

/**
 * An entity stored in the media DB under an id. Entities of the same class are equal when their
 * ids are equal.
 */
public abstract class DBEntity extends AMEntity {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// getClass, not instanceof, so entities of different classes with the same id are not
		// equal.
		if (obj == null || getClass() != obj.getClass()) return false;
		// Unsaved entities keep id 0, so two unsaved ones of one class are equal.
		return id == ((DBEntity) obj).id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}
}
