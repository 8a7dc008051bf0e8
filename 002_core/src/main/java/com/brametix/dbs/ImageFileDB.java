package com.brametix.dbs;

import com.brametix.entity.ImageFileEntity;

import java.sql.SQLException;

/**
 * The registered image files and archives.
 */
public class ImageFileDB {

	ImageFileDB() {
	}

	/**
	 * @return the image file registered under the path, or null
	 */
	public ImageFileEntity getImageFile(String filePath) throws SQLException {
		// The lookup does not filter on media_type. If the path is stored under several types, the
		// first row found is used.
		return AMDB.query("SELECT file_path, last_view_path FROM media_file WHERE file_path = ?", rs -> {
			ImageFileEntity image = new ImageFileEntity();
			image.setFilePath(rs.getString(1));
			image.setLastViewPath(rs.getString(2));
			return image;
		}, filePath).stream().findFirst().orElse(null);
	}

	/**
	 * Stores the entry viewed last of the image file registered under its path.
	 */
	public void updateImageFile(ImageFileEntity image) throws SQLException {
		// A path that is not registered changes no row and raises no error.
		AMDB.update("UPDATE media_file SET last_view_path = ? WHERE file_path = ?", image.getLastViewPath(), image.getFilePath());
	}
}
