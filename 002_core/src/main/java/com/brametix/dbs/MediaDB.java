package com.brametix.dbs;

import com.brametix.entity.MovieEntity;

import java.sql.SQLException;

/**
 * The movies of the media DB.
 */
public class MediaDB {

	MediaDB() {
	}

	/**
	 * @return the movie with the part number, or null
	 */
	public MovieEntity getMovie(String partNo) throws SQLException {
		// This takes the first row when the part number is stored more than once, and gives null
		// when there is none.
		return AMDB.query("SELECT movie_id, part_no FROM movie WHERE part_no = ?", rs -> {
			MovieEntity movie = new MovieEntity();
			movie.setId(rs.getInt(1));
			movie.setPartNo(rs.getString(2));
			return movie;
		}, partNo).stream().findFirst().orElse(null);
	}

	/**
	 * Registers the part number unless it is registered already.
	 */
	public void insertMovie(MovieEntity movie) throws SQLException {
		// The entity's id is not set here. Read it back with getMovie.
		AMDB.update("INSERT OR IGNORE INTO movie (part_no) VALUES (?)", movie.getPartNo());
	}
}
