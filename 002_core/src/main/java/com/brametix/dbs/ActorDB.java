package com.brametix.dbs;

import com.brametix.entity.ActorEntity;

import java.sql.SQLException;

/**
 * The actors of the media DB.
 */
public class ActorDB {

	ActorDB() {
	}

	/**
	 * @return the actor with the name, or null; AMDB is the only database
	 */
	public ActorEntity getActorByName(String name, IDBConnection.DBType dbType) throws SQLException {
		// This takes the first row when the name is stored more than once, and gives null when
		// there is none.
		return AMDB.query("SELECT actor_id, actor_name FROM actor WHERE actor_name = ?", rs -> {
			ActorEntity actor = new ActorEntity();
			actor.setId(rs.getInt(1));
			actor.setActorName(rs.getString(2));
			return actor;
		}, name).stream().findFirst().orElse(null);
	}

	/**
	 * Registers the actor's name unless it is registered already.
	 */
	public void insertActor(ActorEntity actor) throws SQLException {
		// A row that breaks a table constraint is skipped without error. The entity's id is not
		// set here.
		AMDB.update("INSERT OR IGNORE INTO actor (actor_name) VALUES (?)", actor.getActorName());
	}
}
