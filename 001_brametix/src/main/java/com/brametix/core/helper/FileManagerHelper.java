/*
 * Unpacks a downloaded zip archive into a target directory and then deletes the archive.
 */
package com.brametix.core.helper;

import com.brametix.core.utils.CompressUtil;

import java.io.File;

public class FileManagerHelper {
	
	public static void extractZipAndComplete(String extractDirPath, File zipFile) throws Exception {
		
		try {
			CompressUtil.decompress(zipFile.getCanonicalPath(), extractDirPath);
		} catch(Exception ex) {
			throw ex;
		} finally {
			// Deletion is attempted whether or not decompression failed.
			if(zipFile.exists())
				zipFile.delete();
		}
		
		System.out.println("Crome Driver Down and extract completed..");
	}
	
}
