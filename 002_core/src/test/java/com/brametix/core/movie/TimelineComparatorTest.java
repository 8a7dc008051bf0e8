/*
 * Checks that TimelineComparator orders marks by media id and then by time. Also checks that
 * PrefHelper's media type names leave out Temp.
 */
package com.brametix.core.movie;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brametix.core.media.util.PrefHelper;
import com.brametix.javacv.entity.TimelineEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimelineComparatorTest {

	private static TimelineEntity mark(String mediaId, long timeMs) {
		TimelineEntity t = new TimelineEntity();
		t.setMediaId(mediaId);
		t.setTimeMs(timeMs);
		return t;
	}

	@Test
	void marksOrderByMediaThenTime() {
		// The marks are shuffled across both ids and times, so only sorting by both keys gives the
		// expected order.
		List<TimelineEntity> list = new ArrayList<>(List.of(mark("b", 5), mark("a", 900), mark("b", 1), mark("a", 20)));
		list.sort(new TimelineComparator());
		assertEquals(List.of("a20", "a900", "b1", "b5"), list.stream().map(t -> t.getMediaId() + t.getTimeMs()).toList());
	}

	@Test
	void mediaTypeChoicesLeaveOutTemp() {
		// The expected names are the MediaType constants in declaration order, without the last
		// one, Temp.
		assertArrayEquals(new String[] { "Adult", "Movie", "TV", "AdultImage", "Image", "Music", "Document" }, PrefHelper.getMediaTypeSet());
	}
}
