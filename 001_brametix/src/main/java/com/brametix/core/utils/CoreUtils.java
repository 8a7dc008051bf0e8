/*
 * Turns the platform install location into a canonical local folder path, returning null when that
 * folder is missing or cannot be resolved.
 */
package com.brametix.core.utils;

import com.brametix.logger.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

public class CoreUtils {

  private static Log log = Log.getLog(CoreUtils.class);


	public static String getInstallDirPath() {
		try {
			URL url = Platform.getInstallLocation().getURL();
			// Resolving turns a platform-specific URL into a native one whose path File can read.
			URL resolvedURL = FileLocator.resolve(url);
			File rootDir = new File(resolvedURL.getFile());
			if (rootDir.exists())
				return rootDir.getCanonicalPath();
			return null;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return null;
	}

}
