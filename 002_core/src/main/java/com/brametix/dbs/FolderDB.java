package com.brametix.dbs;

import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.DriveStatus;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * The registered folders.
 */
public class FolderDB {

	FolderDB() {
	}

	/**
	 * @return every registered folder, by path; never null
	 */
	public List<MyFileFolder> getMyFolderList() {
		try {
			return AMDB.query("SELECT path, drive_status FROM my_folder ORDER BY path", rs -> {
				MyFileFolder folder = new MyFileFolder();
				folder.setPath(rs.getString(1));
				// valueOf throws IllegalArgumentException for a name outside DriveStatus, and
				// NullPointerException for NULL. Neither is caught below.
				folder.setDriveStatus(DriveStatus.valueOf(rs.getString(2)));
				return folder;
			});
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	/**
	 * Registers the folder with its drive status unless its path is registered already.
	 */
	public void insertMyFolder(MyFileFolder folder) {
		try {
			// Stored as name(), so valueOf in getMyFolderList reads it back.
			AMDB.update("INSERT OR IGNORE INTO my_folder (path, drive_status) VALUES (?, ?)", folder.getPath(),
					folder.getDriveStatus().name());
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	/**
	 * Moves the folder registered under {@code folder.getPath()} to {@code folder.getNewPath()},
	 * together with the folders and media files registered inside it.
	 */
	public void updateMyFolderPath(MyFileFolder folder) throws IOException {
		String oldPath = folder.getPath();
		// The trailing separator keeps "/a/b" from matching "/a/bc" as a folder inside it.
		String inside = oldPath + File.separator;
		try (Connection connection = AMDB.connection()) {
			// Both updates are committed together, so folders and files never point at different
			// roots.
			connection.setAutoCommit(false);
			// substr is 1-based. With old "/m/a" (length 4) and new "/n/x", substr(path, 5) of
			// "/m/a/b" is "/b", giving "/n/x/b".
			AMDB.update(connection, "UPDATE my_folder SET path = ? || substr(path, ?) WHERE path = ? OR substr(path, 1, ?) = ?",
					folder.getNewPath(), oldPath.length() + 1, oldPath, inside.length(), inside);
			// Only paths under the folder match. A file path never equals the folder path itself.
			AMDB.update(connection, "UPDATE media_file SET file_path = ? || substr(file_path, ?) WHERE substr(file_path, 1, ?) = ?",
					folder.getNewPath(), oldPath.length() + 1, inside.length(), inside);
			connection.commit();
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}
}
