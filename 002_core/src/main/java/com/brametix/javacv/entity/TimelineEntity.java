package com.brametix.javacv.entity;

import com.brametix.entity.AMEntity;

import java.util.Objects;

/**
 * A point in time of a video. Equal by media id and time.
 */
public class TimelineEntity extends AMEntity {

	/** File UUID of the video. */
	private String mediaId = "";
	/** Start offset in milliseconds. */
	private long timeMs;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public long getTimeMs() {
		return timeMs;
	}

	public void setTimeMs(long timeMs) {
		this.timeMs = timeMs;
	}

	/**
	 * @return the time as HH:mm:ss, e.g. "01:02:03"
	 */
	public String getTimeStr() {
		// Part seconds are dropped and hours do not wrap: 3_723_999 ms gives "01:02:03" and
		// 90_000_000 ms gives "25:00:00".
		long sec = timeMs / 1000;
		return String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		TimelineEntity other = (TimelineEntity) obj;
		// A null media id is allowed here, since Objects.equals handles it.
		return timeMs == other.timeMs && Objects.equals(mediaId, other.mediaId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mediaId, timeMs);
	}
}
