/*
 * Keeps one shared snapshot of application health. folderAccessCheck probes nine directories into
 * bit-flag fields and turns each failure into a message in folderErrorList. indexCheck asks the
 * three indexers whether they are broken and sums their document counts. checkAndGrantDataFolder
 * probes, passes the data directory to ElevatorAdmin.changeFolderGrant when errors exist, then
 * probes again. Getters report whatever the latest check left in the fields, so call the checks
 * first.
 */
package com.brametix.core.check;

import com.brametix.config.AppDirConfig;
import com.brametix.core.jna.ElevatorAdmin;
import com.brametix.indexer.entity.IndexerType;
import com.brametix.indexer.service.AMDBIndexer;
import com.brametix.indexer.service.LireIndexer;
import com.brametix.indexer.service.TimelineIndexer;
import com.brametix.util.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppStatus {

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance,
	 * reached through getInstance.
	 */
	static AppStatus INSTANCE = new AppStatus();

	
	/**
	 * Distinct powers of two, so dirCheck can OR them together and checkMsg can test each bit
	 * alone.
	 */
	private final int EXIST_FILE = 1 ;
	private final int WRITE = 2 ;
	private final int READ = 4 ;
	
	/**
	 * Each status holds the dirCheck bits from the last full folderAccessCheck; an early return
	 * there leaves the previous values in place.
	 */
	private int dataDirStatus = 0;
	private int envDirStatus = 0;
	private int amdbIndexDirStatus = 0;
	private int timelineIndexDirStatus = 0;
	private int lireIndexDirStatus = 0;
	private int dbsDirStatus = 0;
	private int vlcDirStatus = 0;
	private int extDirStatus = 0;
	private int modelDirStatus = 0;
	
	int totalIndexedNo = 0;
	int timlineIndexedNo = 0;
	
	private List<String> folderErrorList = new ArrayList<>();
	private List<String>indexErrorList = new ArrayList<>(); 
	
	private boolean isWindowAdmin = false;

	
	
	private AppStatus() {}

	public static AppStatus getInstance() {
		return INSTANCE;
	}

	public boolean getHasFolderGrantError() {
		boolean hasError = false;
		if (!this.folderErrorList.isEmpty()) {
			hasError = true;
		}
		return hasError;
	}
	
	public boolean getHasIndexError() {
		boolean hasError = false;
		if (!this.indexErrorList.isEmpty()) {
			hasError = true;
		}
		return hasError;
	}
	
	/**
	 * Returns true whenever a grant was attempted, even if the second probe still finds errors;
	 * callers read getHasFolderGrantError for the outcome.
	 */
	public boolean checkAndGrantDataFolder() {
		folderAccessCheck();
		
		if(getHasFolderGrantError()) {
			String dataDirPath =AppDirConfig.getInstance().getBRAMETIXDataDirPath();
			if (Utils.isNotEmpty(dataDirPath)) {
				ElevatorAdmin.changeFolderGrant(dataDirPath);		
				folderAccessCheck();
				return true;
			}
		}
		
		return false;
	}
	
	
	private void folderAccessCheck() {
		// Cleared first so messages never pile up; an empty data path or a missing data directory
		// returns with the list empty, so no error is reported.
		folderErrorList.clear();
		
		String dataDirPath = AppDirConfig.getInstance().getBRAMETIXDataDirPath();
		if(Utils.isEmpty(dataDirPath))return;
		File dataDir = new File(dataDirPath);
		if(!dataDir.exists()) return;
		
		dataDirStatus = dirCheck(dataDirPath);
		envDirStatus  = dirCheck(AppDirConfig.getInstance().getEnvDirPath());
		
		String indexBaseDirPath = AppDirConfig.getInstance().getIndexBaseDir();
		
		
		// Each index folder is the string form of its IndexerType value appended to the index base
		// directory.
		this.amdbIndexDirStatus = dirCheck(indexBaseDirPath+ File.separator + String.valueOf(IndexerType.AMDB));
		this.timelineIndexDirStatus = dirCheck(indexBaseDirPath+File.separator+String.valueOf(IndexerType.Timeline2));
		this.lireIndexDirStatus = dirCheck(indexBaseDirPath+File.separator+String.valueOf(IndexerType.Lire));
		
		
		dbsDirStatus = dirCheck(AppDirConfig.getInstance().getDbsDirPath());
		vlcDirStatus = dirCheck(AppDirConfig.getInstance().getVLCDirPath());
		extDirStatus = dirCheck(AppDirConfig.getInstance().getExtDirPath());
		modelDirStatus  = dirCheck(AppDirConfig.getInstance().getModelDirPath());
		
		addIfError("BRAMETIX Data 폴더", dataDirStatus);
		addIfError(".evn 폴더", envDirStatus);
		
		addIfError("amdb 폴더", amdbIndexDirStatus);
		addIfError("timeline2 폴더", timelineIndexDirStatus);
		addIfError("lire 폴더", lireIndexDirStatus);
		
		addIfError("dbs 폴더", dbsDirStatus);
		addIfError("vlc 폴더", vlcDirStatus);
		addIfError("ext 폴더", extDirStatus);
		addIfError("ext/model 폴더", modelDirStatus);
		
	}
	
	public void indexCheck( ) {

		indexErrorList.clear();
		
		if( AMDBIndexer.getInstance().isBroken()) {
			indexErrorList.add("amdb 인덱스 손상");
		}
		
		if( TimelineIndexer.getInstance().isBroken()) {
			indexErrorList.add("timeline2 인덱스 손상");
		}
		
		if( LireIndexer.getInstance().isBroken()) {
			indexErrorList.add("lire 인덱스 손상");
		}
		
		// 인덱스 카운트 
		int totalAMDB  = AMDBIndexer.getInstance().numDoc();
		this.timlineIndexedNo = TimelineIndexer.getInstance().numDoc();
		int totalLire  = LireIndexer.getInstance().numDoc();
		
		// For example 1000 amdb, 250 timeline and 50 lire documents give 1300.
		this.totalIndexedNo = totalAMDB+this.timlineIndexedNo+ totalLire;
				
	}
	
	
	private void addIfError(String title ,int flag) {
		String chkMsg = checkMsg(flag);
		if(Utils.isNotEmpty(chkMsg)) {
			chkMsg = title + " - " + chkMsg;
			this.folderErrorList.add(chkMsg);
		}
	}
	
	// Returns a bit set of EXIST_FILE, READ and WRITE for the given directory.
	private int  dirCheck(String dirPath) {
		
		// An empty path yields 0, which checkMsg treats as a missing folder and reports no error.
		if(Utils.isEmpty(dirPath))return 0;
		
		int status = 0;
		
		File dir = new File(dirPath);
		if(dir.exists()) {
			status |= EXIST_FILE;
			
			if(dir.canRead()) {
				status |= READ;
			}
			if(dir.canWrite()) {
				status |= WRITE;
			}		
			return status;
		}
		return status;
	}
	
	/**
	 * A missing folder gives empty text, since EXIST_FILE is tested first; then READ before WRITE:
	 * 5 (exists, readable) gives the write message, 1 gives the read/write message, 7 gives empty
	 * text.
	 */
	private String checkMsg(int flag) {
		String msg = "";
		if( (flag & EXIST_FILE) != EXIST_FILE) {
			return "";
		}
		
		if( (flag & READ ) != READ) {
			return "읽기/쓰기 권한이 없습니다.";
		}
		
		if( (flag & WRITE) != WRITE) {
			return "쓰기 권한이 없습니다.";
		}
		
		return msg;
	}
	
	
	public int getTotalIndexedNo() {
		return totalIndexedNo;
	}
	
	public String getTotalIndexedNoStr() {
		// Groups digits in threes with the default locale's separator, e.g. 1234567 as 1,234,567
		// where that separator is a comma.
		DecimalFormat formatter = new DecimalFormat("#,###");
		return formatter.format(this.totalIndexedNo);
	}

	public void setTotalIndexedNo(int totalIndexedNo) {
		this.totalIndexedNo = totalIndexedNo;
	}

	/**
	 * Returns the live list, so the next folderAccessCheck clears the very list a caller holds.
	 */
	public List<String> getFolderErrorList() {
		return folderErrorList;
	}

	public void setFolderErrorList(List<String> folderErrorList) {
		this.folderErrorList = folderErrorList;
	}

	public List<String> getIndexErrorList() {
		return indexErrorList;
	}

	public void setIndexErrorList(List<String> indexErrorList) {
		this.indexErrorList = indexErrorList;
	}

	public boolean getIsWindowAdmin() {
		return isWindowAdmin;
	}

	public void setIsWindowAdmin(boolean isWindowAdmin) {
		this.isWindowAdmin = isWindowAdmin;
	}

	public int getTimlineIndexedNo() {
		return timlineIndexedNo;
	}

	public String getTimlineIndexedNoStr() {
		DecimalFormat formatter = new DecimalFormat("#,###");
		return formatter.format(this.timlineIndexedNo);
	}
	
	public void setTimlineIndexedNo(int timlineIndexedNo) {
		this.timlineIndexedNo = timlineIndexedNo;
	}
}
