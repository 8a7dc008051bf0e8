/*
 * Orders timeline entries by media id and then by time in milliseconds, so the entries of one
 * media sit together in time order.
 */
package com.brametix.core.movie;

import com.brametix.javacv.entity.TimelineEntity;

import java.util.Comparator;

public class TimelineComparator implements Comparator<TimelineEntity> {

	@Override
	public int compare(TimelineEntity o1, TimelineEntity o2) {
		if (o1.getMediaId().compareTo(o2.getMediaId()) > 0)
			return 1;
		if (o1.getMediaId().compareTo(o2.getMediaId()) < 0)
			return -1;
		if (o1.getTimeMs() > o2.getTimeMs()) {
			return 1;
		}
		if (o1.getTimeMs() < o2.getTimeMs()) {
			return -1;
		}
		return 0;
	}

}
