/*
 * Callback contract reporting a download's start, percentage progress and completion.
 */
package com.brametix.core.download;

public interface DownloadListener {
	void downloadStart(int earlySize);
	void downloadProgress(IDownloadHelper downloadHelper, int ratio);
	void downloadComplete();
}
