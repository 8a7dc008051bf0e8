package com.brametix.entity;

/**
 * A studio (maker). Entities are equal when their DB ids are equal.
 */
public class StudioEntity extends AMEntity {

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
		if (obj == null || getClass() != obj.getClass()) return false;
		return id == ((StudioEntity) obj).id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}
}
