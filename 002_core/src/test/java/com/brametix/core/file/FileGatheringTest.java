/*
 * Checks which files FileGathering collects from a temporary folder for several MediaType values,
 * with and without descending into a subfolder. It also checks the base names it records for
 * movies that have a subtitle file.
 */
package com.brametix.core.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brametix.model.type.MediaType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileGatheringTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void makeFolder() throws IOException {
		Files.createDirectories(dir.resolve("sub"));
		// Each kind has one file at the top level, plus a subfolder holding a movie and its
		// subtitle. "b.MKV" tests an upper-case extension, and readme.txt matches none of the
		// movie, archive, image or audio lists.
		for (String name : new String[] { "a.mp4", "a.srt", "b.MKV", "c.jpg", "d.zip", "e.mp3", "readme.txt", "sub/f.avi", "sub/f.smi" }) {
			Files.createFile(dir.resolve(name));
		}
	}

	private static List<String> names(FileGathering gathering, boolean subOpen) {
		// The names are sorted, so the assertions do not depend on the order in which gathering
		// returns the files.
		return gathering.gathering(dir.toString(), subOpen).stream().map(File::getName).sorted().toList();
	}

	@Test
	void eachMediaTypeGathersItsFiles() {
		FileGathering movie = new FileGathering(MediaType.Movie);
		assertEquals(List.of("a.mp4", "b.MKV", "f.avi"), names(movie, true));
		// The base names "a" and "f" come from a.srt and sub/f.smi, so "f" is only expected
		// because this gathering descended into "sub".
		assertEquals(List.of("a", "f"), movie.getFileNameListHasSubTitle());
		assertEquals(List.of("a.mp4", "b.MKV"), names(new FileGathering(MediaType.Adult), false));
		assertEquals(List.of("c.jpg", "d.zip"), names(new FileGathering(MediaType.Image), true));
		assertEquals(List.of("e.mp3"), names(new FileGathering(MediaType.Music), true));
		// Document gathering without subfolders is expected to return every top-level file,
		// including a.srt and readme.txt, but neither the "sub" folder nor its files.
		assertEquals(List.of("a.mp4", "a.srt", "b.MKV", "c.jpg", "d.zip", "e.mp3", "readme.txt"), names(new FileGathering(MediaType.Document), false));
	}
}
