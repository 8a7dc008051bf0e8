package com.brametix.model.sort.type;

/**
 * Sort keys of media file lists.
 */
public enum SortType {
	/**
	 * Each constant selects one key; which way it sorts is decided where the list is sorted.
	 */
	Rate, NetRate, PartNo, Screen, FileSize, FileDate, Actor, ReleasedDate, Maker, VideoLength, ViewCnt, Title, FileName, RegDate, Cover
}
