/*
 * Holds an actor's name; the id and equality by id come from DBEntity.
 */
package com.brametix.entity;

/**
 * An actor.
 */
public class ActorEntity extends DBEntity {

	private String actorName;

	public String getActorName() {
		return actorName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}
}
