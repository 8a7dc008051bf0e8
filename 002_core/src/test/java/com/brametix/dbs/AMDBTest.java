/*
 * Checks that moving a folder in the database renames the folder's own row and the rows of folders
 * and movie files beneath it. It also checks that a sibling whose path merely starts with the same
 * letters keeps its path. The data folder property points at a subfolder of a JUnit temporary
 * directory before any test runs and is cleared after all of them, so the database file is written
 * there.
 */
package com.brametix.dbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.MediaType;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AMDBTest {
	@TempDir
	static Path data;

	@BeforeAll
	static void useTempDataFolder() {
		// The "sub" folder does not exist yet; the first assertion expects the database file to
		// appear inside it, at sub/ followed by FILE_NAME.
		System.setProperty(AMDB.DATA_PROPERTY, data.resolve("sub").toString());
	}

	@AfterAll
	static void clearDataFolder() {
		// Cleared after all tests so later code in the same JVM does not keep using the temporary
		// folder.
		System.clearProperty(AMDB.DATA_PROPERTY);
	}

	private static MyFileFolder folder(String path) {
		MyFileFolder folder = new MyFileFolder();
		folder.setPath(path);
		return folder;
	}

	private static void registerMovie(String path) throws Exception {
		MovieFileEntity movie = new MovieFileEntity();
		movie.setFilePath(path);
		AMDB.getMediaFileDB().insertFileEntity(MediaType.Movie, movie);
	}

	@Test
	void aFolderMoveRenamesItsRowsAndTheRowsInsideIt() throws Exception {
		// "/m/ab" starts with the text "/m/a" but is not inside it, so it shows that only whole
		// path segments count as inside the moved folder.
		for (String path : List.of("/m/a", "/m/a/in", "/m/ab")) {
			AMDB.getFolderDB().insertMyFolder(folder(path));
		}
		registerMovie("/m/a/x.mp4");
		registerMovie("/m/ab/y.mp4");
		MyFileFolder moved = folder("/m/a");
		moved.setNewPath("/n/a");
		AMDB.getFolderDB().updateMyFolderPath(moved);

		assertTrue(new File(data.toFile(), "sub/" + AMDB.FILE_NAME).isFile(), "database made in the data folder");
		// The expected order assumes the folder list comes back sorted by path: "/m/ab" sorts
		// before "/n/a".
		assertEquals(List.of("/m/ab", "/n/a", "/n/a/in"), AMDB.getFolderDB().getMyFolderList().stream().map(MyFileFolder::getPath).toList());
		assertEquals("/n/a/x.mp4", AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, "/n/a/x.mp4").getFilePath());
		assertNull(AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, "/m/a/x.mp4"));
		assertEquals("/m/ab/y.mp4", AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, "/m/ab/y.mp4").getFilePath());
		// The movie was inserted only under MediaType.Movie, so the same path looked up as Image
		// must find nothing.
		assertNull(AMDB.getMediaFileDB().getFileEntity(MediaType.Image, "/m/ab/y.mp4"), "rows are per media type");
	}
}
