package com.brametix.entity;

/**
 * Root of all entities shown in parts and passed in events. Subclasses define equals/hashCode on
 * their identity (file path, folder path or DB id), because entities are used as map keys and
 * looked up with contains/remove.
 */
public abstract class AMEntity {

	/** Element id of the part that posted this entity; not part of its identity. */
	private String eventPartId;

	public String getEventPartId() {
		return eventPartId;
	}

	/**
	 * It is kept out of equals and hashCode, so it may be set on an entity already used as a map
	 * key.
	 */
	public void setEventPartId(String eventPartId) {
		this.eventPartId = eventPartId;
	}
}
