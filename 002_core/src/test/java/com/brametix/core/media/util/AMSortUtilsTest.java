/*
 * Sorts three movies by six SortType keys through AMSortUtils.mediaFileSort and checks the
 * resulting order by file name.
 */
package com.brametix.core.media.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brametix.entity.MovieFileEntity;
import com.brametix.model.sort.type.SortType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AMSortUtilsTest {

	/**
	 * Builds an unsaved movie; the assertions expect getFileName to return the given name without
	 * folder or ".mp4".
	 */
	private static MovieFileEntity movie(String name, int rate, long size, String date, int screen, String title) {
		MovieFileEntity m = new MovieFileEntity();
		m.setFilePath("/media/" + name + ".mp4");
		m.setMyRate(rate);
		m.setFileSize(size);
		m.setFileDate(date);
		m.setXScreen(screen);
		m.setTitle(title);
		return m;
	}

	private static List<String> sorted(SortType type, List<MovieFileEntity> list) {
		// List.of is immutable, so the sort, which is expected to work in place, gets a copy.
		List<MovieFileEntity> copy = new ArrayList<>(list);
		AMSortUtils.mediaFileSort(type, copy);
		return copy.stream().map(MovieFileEntity::getFileName).toList();
	}

	@Test
	void eachSortTypeOrdersTheList() {
		List<MovieFileEntity> list = List.of(
				movie("b", 3, 100, "2024-01-02", 1280, "Zeta"),
				movie("a", 3, 300, "2024-01-01", 1920, "Alpha"),
				movie("c", 5, 200, "2024-01-02", 720, "Mid"));
		// descending keys, ties broken by file name
		assertEquals(List.of("c", "a", "b"), sorted(SortType.Rate, list));
		// Sizes are 300, 200 and 100, so a, c, b.
		assertEquals(List.of("a", "c", "b"), sorted(SortType.FileSize, list));
		// b and c share the later date and tie-break by name, then a with the earlier date
		// follows.
		assertEquals(List.of("b", "c", "a"), sorted(SortType.FileDate, list));
		// Widths 1920, 1280 and 720 give a, b, c.
		assertEquals(List.of("a", "b", "c"), sorted(SortType.Screen, list));
		// ascending keys
		assertEquals(List.of("a", "b", "c"), sorted(SortType.FileName, list));
		// Titles Alpha, Mid and Zeta give a, c, b.
		assertEquals(List.of("a", "c", "b"), sorted(SortType.Title, list));
	}
}
