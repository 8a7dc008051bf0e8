/*
 * Stores folders in a temporary folder database and checks that OfflineFolderChecker marks every
 * path as offline if it lies on the drive letter of an offline folder.
 */
package com.brametix.core.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.DriveStatus;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OfflineFolderCheckerTest {
	@TempDir
	static Path data;

	@BeforeAll
	static void storeFolders() {
		// The data property is set before the first AMDB call, so the folder rows go to the
		// temporary folder; it is cleared after all tests.
		System.setProperty(AMDB.DATA_PROPERTY, data.toString());
		store("e:\\movies", DriveStatus.Offline);
		// "e:" and "E:" are the same drive, so the single expected "E:" means drives are
		// upper-cased and counted once.
		store("E:\\films", DriveStatus.Offline);
		store("C:\\media", DriveStatus.Online);
		// This folder is offline, but its path has no drive letter, so it adds no drive.
		store("/mnt/offline", DriveStatus.Offline);
	}

	@AfterAll
	static void clearDataFolder() {
		System.clearProperty(AMDB.DATA_PROPERTY);
	}

	private static void store(String path, DriveStatus status) {
		MyFileFolder folder = new MyFileFolder();
		folder.setPath(path);
		folder.setDriveStatus(status);
		AMDB.getFolderDB().insertMyFolder(folder);
	}

	@Test
	void pathsOnTheDrivesOfOfflineFoldersAreOffline() {
		OfflineFolderChecker checker = OfflineFolderChecker.getInstance();
		checker.loadOfflineInfo();
		assertTrue(checker.hasOfflineDrive());
		assertEquals(List.of("E:"), checker.getOfflineDrive());
		// This path is under no stored folder; only its drive makes it offline.
		assertTrue(checker.isOffline("e:\\other\\x.mp4"));
		assertFalse(checker.isOffline("C:\\media\\x.mp4"));
		assertFalse(checker.isOffline("/mnt/offline/x.mp4"), "a path without a drive letter names no drive");
	}
}
