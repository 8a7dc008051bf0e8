/*
 * Downloads a URL into a local file, and takes a cancel flag.
 */
package com.brametix.core.job.download;

import java.io.File;
import java.net.URL;

public interface IDownloadHelper {
	public void setCancel(boolean isCancel);
	public void download(URL url, File localPath) throws Exception;
}
