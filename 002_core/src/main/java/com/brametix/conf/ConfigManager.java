package com.brametix.conf;

import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.PerspectiveType;

/**
 * Holds the live settings of the application. Callers read them on every use, so a change takes
 * effect at once.
 */
public class ConfigManager {

	/**
	 * Created when the class loads, so every caller shares this one set of settings.
	 */
	private static final ConfigManager INSTANCE = new ConfigManager();

	private final AppConfig appConfig = new AppConfig();
	private final VideoConfig videoConfig = new VideoConfig();
	/**
	 * Volatile so a change made on one thread is seen on the next read by any other thread,
	 * without locking.
	 */
	private volatile PerspectiveType activePerspective = PerspectiveType.Main;
	private volatile MediaType mediaType = MediaType.Movie;

	private ConfigManager() {
	}

	public static ConfigManager instance() {
		return INSTANCE;
	}

	/**
	 * @return the active perspective, never null
	 */
	public PerspectiveType getActivePersective() {
		return activePerspective;
	}

	/**
	 * @param perspective the active perspective; null means Main
	 */
	public void setActivePersective(PerspectiveType perspective) {
		// Null maps to Main, so the getter never hands out null.
		this.activePerspective = perspective == null ? PerspectiveType.Main : perspective;
	}

	/**
	 * @return the media type the application works on, never null
	 */
	public MediaType getMediaType() {
		return mediaType;
	}

	/**
	 * @param mediaType the media type; null means Movie
	 */
	public void setMediaType(MediaType mediaType) {
		// Null maps to Movie, so the getter never hands out null.
		this.mediaType = mediaType == null ? MediaType.Movie : mediaType;
	}

	public AppConfig appConfig() {
		return appConfig;
	}

	public VideoConfig videoConfig() {
		return videoConfig;
	}

	/**
	 * General settings: how media files are listed and which parts follow a selected movie file.
	 */
	public static class AppConfig {
		/**
		 * Each field is volatile on its own, so a read sees the latest write. A change to several
		 * fields together is not seen as one step.
		 */
		public volatile MediaDisplayType mediaDisplayType = MediaDisplayType.Gallery;
		public volatile boolean linkMediaInfo = true;
		public volatile boolean linkPreview = true;
		public volatile boolean linkImageCompare = false;
		public volatile boolean linkTimeline = false;
		public volatile boolean linkCoverView = false;
		public volatile boolean linkFile = false;
		public volatile boolean linkSongSyncPart = false;
		public volatile boolean linkArtistSyncPart = false;
	}

	/**
	 * Video settings.
	 */
	public static class VideoConfig {
		/** Show the actor info part beside the files of a selected actor. */
		public volatile boolean showActorInfo = true;
	}
}
