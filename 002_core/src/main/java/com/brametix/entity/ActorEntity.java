package com.brametix.entity;

/**
 * An actor. Entities are equal when their DB ids are equal.
 */
public class ActorEntity extends AMEntity {

	private int id;
	private String actorName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActorName() {
		return actorName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		return id == ((ActorEntity) obj).id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}
}
