package com.brametix.entity;

/**
 * A movie of the media DB (metadata, not a file). Entities are equal when their DB ids are equal.
 */
public class MovieEntity extends AMEntity {

	private int id;
	private String partNo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPartNo() {
		return partNo;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		return id == ((MovieEntity) obj).id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}
}
