package com.brametix.entity;

/**
 * A series. Entities are equal when their DB ids are equal.
 */
public class SeriesEntity extends AMEntity {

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
		return id == ((SeriesEntity) obj).id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}
}
