package com.brametix.dbs;

import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.type.MediaType;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The registered media files of each media type.
 */
public class MediaFileDB {

	MediaFileDB() {
	}

	/**
	 * @return the file registered under the path for the media type, a movie file for Adult, Movie
	 *         and TV and an image file otherwise; null when there is none
	 */
	public MediaFileEntity getFileEntity(MediaType mediaType, String filePath) throws IOException {
		try {
			return AMDB.query("SELECT file_path, my_group FROM media_file WHERE file_path = ? AND media_type = ?", rs -> {
				MediaFileEntity entity;
				// The entity class follows the requested media type, not anything in the row.
				// my_group is read only for movie kinds.
				if (mediaType == MediaType.Adult || mediaType == MediaType.Movie || mediaType == MediaType.TV) {
					MovieFileEntity movie = new MovieFileEntity();
					movie.setMyGroup(rs.getString(2));
					entity = movie;
				} else {
					entity = new ImageFileEntity();
				}
				entity.setFilePath(rs.getString(1));
				return entity;
			}, filePath, mediaType.name()).stream().findFirst().orElse(null);
		} catch (SQLException e) {
			// Wrapped as IOException for file-handling callers.
			throw new IOException(e);
		}
	}

	/**
	 * Registers the file for the media type unless it is registered already.
	 */
	public void insertFileEntity(MediaType mediaType, MediaFileEntity entity) throws IOException {
		try {
			AMDB.update("INSERT OR IGNORE INTO media_file (file_path, media_type, file_uuid) VALUES (?, ?, ?)", entity.getFilePath(),
					mediaType.name(), entity instanceof MovieFileEntity movie ? movie.getFileUUID() : null);
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Moves the rows registered under {@code entity.getFilePath()} to {@code entity.getNewFilePath()}.
	 */
	public void renameFilePath(MediaFileEntity entity) throws IOException {
		try {
			// Every row under the old path moves, for every media type.
			AMDB.update("UPDATE media_file SET file_path = ? WHERE file_path = ?", entity.getNewFilePath(), entity.getFilePath());
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}
}
