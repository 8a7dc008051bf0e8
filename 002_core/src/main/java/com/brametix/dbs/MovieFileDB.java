package com.brametix.dbs;

import com.brametix.entity.MovieFileEntity;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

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
		// myGroup is the comma-separated list of group ids, stored as one text.
		AMDB.update("UPDATE media_file SET my_group = ? WHERE file_path = ?", movie.getMyGroup(), movie.getFilePath());
	}

	/**
	 * @return the movie file registered under the path, or null
	 */
	public MovieFileEntity getMovieFile(String filePath) throws SQLException {
		return movies("file_path = ?", filePath).stream().findFirst().orElse(null);
	}

	/**
	 * @return the movie file with the UUID, or null
	 */
	public MovieFileEntity getMovieFileOneFromUUID(String uuid) {
		try {
			return movies("file_uuid = ?", uuid).stream().findFirst().orElse(null);
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	/**
	 * @return the movie files with the UUIDs, by UUID; never null
	 */
	public Map<String, MovieFileEntity> getMovieFileListFromUUID(List<String> uuids) {
		// An empty list returns early because "IN ()" is not valid SQL. The returned map cannot be
		// changed.
		if (uuids.isEmpty()) {
			return Collections.emptyMap();
		}
		try {
			// One placeholder per UUID, e.g. 3 UUIDs give "IN (?, ?, ?)". When two rows share a
			// UUID, the first one is kept.
			return movies("file_uuid IN (" + String.join(", ", Collections.nCopies(uuids.size(), "?")) + ")", uuids.toArray())
					.stream().collect(Collectors.toMap(MovieFileEntity::getFileUUID, Function.identity(), (a, b) -> a));
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	private static List<MovieFileEntity> movies(String where, Object... params) throws SQLException {
		// where is pasted into the statement, so it must be fixed text. Values go only through
		// params.
		return AMDB.query("SELECT file_path, my_group, file_uuid FROM media_file WHERE " + where, rs -> {
			MovieFileEntity movie = new MovieFileEntity();
			movie.setFilePath(rs.getString(1));
			movie.setMyGroup(rs.getString(2));
			movie.setFileUUID(rs.getString(3));
			return movie;
		}, params);
	}
}
