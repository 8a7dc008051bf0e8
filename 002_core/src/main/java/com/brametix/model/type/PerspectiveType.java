package com.brametix.model.type;

/**
 * Perspectives of the workbench. The id is the MPerspective element id; the name goes into
 * persisted part ids, so both must stay stable.
 */
public enum PerspectiveType {
	/**
	 * The name is the suffix generateElementID appends, e.g. "x.Part" becomes "x.Part_Main".
	 */
	Main("com.brametix.app.perspective.main", "Main"),
	VideoCut("com.brametix.app.perspective.videocut", "VideoCut"),
	VideoMerge("com.brametix.app.perspective.videomerge", "VideoMerge");

	private final String id;
	private final String name;

	PerspectiveType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
