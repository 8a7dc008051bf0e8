package com.brametix.entity;

/**
 * A movie of the media DB (metadata, not a file).
 */
public class MovieEntity extends DBEntity {

	/**
	 * This field is not part of equality. Movies compare by id only.
	 */
	private String partNo;

	public String getPartNo() {
		return partNo;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}
}
