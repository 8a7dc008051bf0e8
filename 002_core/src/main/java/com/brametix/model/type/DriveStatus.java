package com.brametix.model.type;

/**
 * State of a registered folder: reachable, on a drive that is not connected, or a folder of
 * timeline captures.
 */
public enum DriveStatus {
	/**
	 * MyFileFolder starts as Online until a status is set.
	 */
	Online, Offline, MyTimeline
}
