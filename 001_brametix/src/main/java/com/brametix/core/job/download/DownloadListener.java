/*
 * Callbacks for a download's start with an early size, its progress ratio with the helper, and its
 * completion.
 */
package com.brametix.core.job.download;

public interface DownloadListener {
	public void downloadStart(int earlySize);
	public void downloadProgress(IDownloadHelper downloadHelper, int ratio);
	public void downloadComplete();
}
