/*
 * Keeps the drive letters of folders that the folder database marks offline and tests file paths
 * against them. getInstance builds the single instance and loads the list once. Calling
 * loadOfflineInfo again clears the list and rebuilds it.
 */
package com.brametix.core.file;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.DriveStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfflineFolderChecker {

	
	/*****************************************************************
	 * singleton
	 *****************************************************************/
	private static OfflineFolderChecker INSTANCE = null;	
	private OfflineFolderChecker() {
		super();
	}	
	public static OfflineFolderChecker getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new OfflineFolderChecker();
			
			INSTANCE.loadOfflineInfo();
		}
		return INSTANCE;
	}
	
	
	List<String>  offlineDriveList = new ArrayList<>();

	public void loadOfflineInfo(){
		
		offlineDriveList.clear();
		
		List<MyFileFolder> folderList = AMDB.getFolderDB().getMyFolderList();
		
		// find takes the first letter-colon pair anywhere in the path, so "d:\movies" yields "D:"
		// after upper-casing. Paths without such a pair are skipped.
		Pattern ptn = Pattern.compile("[a-zA-Z]:");
		
		for(MyFileFolder folder : folderList) {
			
			if(folder.getDriveStatus() == DriveStatus.Offline) {
				
				Matcher m = ptn.matcher(folder.getPath());

				if(m.find()) {
					
					String drvName = m.group();
					
					// 대문자로
					drvName = drvName.toUpperCase();
					
					// Several offline folders on one drive add that drive only once.
					if(!offlineDriveList.contains(drvName)) {
						offlineDriveList.add(drvName);
					}
				}				
			}
			
		}
	}
	
	public boolean hasOfflineDrive() {
		return !offlineDriveList.isEmpty();
	}
	
	
	public List<String> getOfflineDrive() {
		// Returns the live list, not a copy.
		return offlineDriveList;
	}


	/**
	 * 
	 * @param filePath 파일 혹은 이미지의 Path
	 * @return
	 */
	public boolean isOffline(String filePath) {
		
		// 대문자로 비교.
		filePath = filePath.toUpperCase();
		
		// Both sides are upper case, so "d:\x" matches "D:". A path whose drive letter is not at
		// the start does not match.
		for(String offDrv : offlineDriveList) {
			if(filePath.startsWith(offDrv)) return true ;
		}	
		
		return false;
	}
	
	
	public static void main(String[] args) {
		
		getInstance();
		
		boolean b = getInstance().hasOfflineDrive();
		
		System.out.println(b);
		
		
	}
	
	
	
}
