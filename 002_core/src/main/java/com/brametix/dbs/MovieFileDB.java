package com.brametix.dbs;

import com.brametix.entity.MovieFileEntity;

import java.sql.SQLException;

/**
 * Library information of movie files.
 */
public class MovieFileDB {

	MovieFileDB() {
	}

	/**
	 * Stores the groups of the movie file registered under its path.
	 */
	public void updateMovieInfoByMovieFile(MovieFileEntity movie) throws SQLException {
		AMDB.update("UPDATE media_file SET my_group = ? WHERE file_path = ?", movie.getMyGroup(), movie.getFilePath());
	}
}
