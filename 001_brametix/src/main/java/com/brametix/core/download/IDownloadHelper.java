/*
 * Contract for a cancellable download of a URL into a file.
 */
package com.brametix.core.download;

import java.io.File;
import java.net.URL;

public interface IDownloadHelper {
	public void setCancel(boolean isCancel);
	public void download(URL url, File saveFile) throws Exception;
}
