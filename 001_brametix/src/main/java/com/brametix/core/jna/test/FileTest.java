/*
 * Manual console check on one fixed Windows file path: it prints the NIO file key, then opens the
 * file through Win32 CreateFile and prints its creation time, volume serial and file index from
 * GetFileInformationByHandle, with the last error after each call.
 */
package com.brametix.core.jna.test;

import com.brametix.core.jna.Kernel32;
import com.brametix.core.jna.filekid.FileKeyGen;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

import java.io.IOException;
import java.nio.file.Paths;

public class FileTest {

	public static void main(String[] args) {
		String filePath = "Y:\\Test\\D.mp4";
		
		
		try {
			System.out.println("fileKey : " + FileKeyGen.getFileKeyBasicAttributes(Paths.get(filePath)).fileKey());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Win32 values for CreateFile: read access, others may also read, and open only if the
		// file already exists.
		int FILE_SHARE_READ = 0x00000001;
		int OPEN_EXISTING = 3;
		int GENERIC_READ = 0x80000000;
		int FILE_ATTRIBUTE_ARCHIVE =  0x20;
		WinBase.SECURITY_ATTRIBUTES attr = null;
		Kernel32.BY_HANDLE_FILE_INFORMATION lpFileInformation = new Kernel32.BY_HANDLE_FILE_INFORMATION();
		
		
		WinNT.HANDLE hFile = com.sun.jna.platform.win32.Kernel32.INSTANCE.CreateFile(filePath,
			GENERIC_READ,
			FILE_SHARE_READ,
			attr,
			OPEN_EXISTING,
			FILE_ATTRIBUTE_ARCHIVE,
			null);
		 
		// Only reported; the later calls still run, and their last-error output shows the outcome.
		if (WinBase.INVALID_HANDLE_VALUE == hFile) {
			System.out.println("invalid");
		}
		
		System.out.println("CreateFile last error:" +  com.sun.jna.platform.win32.Kernel32.INSTANCE.GetLastError());
		
		Kernel32.INSTANCE.GetFileInformationByHandle(hFile, lpFileInformation);
		
		System.out.println("CREATION TIME: " +WinBase.FILETIME.filetimeToDate(lpFileInformation.ftCreationTime.dwHighDateTime, lpFileInformation.ftCreationTime.dwLowDateTime));
		// On Windows the volume serial together with the high and low file index identify the file
		// on that volume.
		System.out.println("VOLUME SERIAL NO.: " + Integer.toHexString(lpFileInformation.dwVolumeSerialNumber.intValue()));
		System.out.println("FILE INDEX HIGH: " + lpFileInformation.nFileIndexHigh);
		System.out.println("FILE INDEX LOW: " + lpFileInformation.nFileIndexLow);
		
		System.out.println("GetFileInformationByHandle last error:" +  com.sun.jna.platform.win32.Kernel32.INSTANCE.GetLastError());

		// The handle opened above is released here at the end of the run.
		com.sun.jna.platform.win32.Kernel32.INSTANCE.CloseHandle(hFile);
		
		System.out.println("CloseHandle last error:" +  com.sun.jna.platform.win32.Kernel32.INSTANCE.GetLastError());
	}

}
