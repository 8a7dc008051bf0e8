/*
 * Loads pages of movie file records and keeps the database in step with the disk. For the first
 * page of a readable folder, getMovieFileList rescans the folder through MovieFolderSync, then
 * reads the page from the movie file table and passes the rows to syncDBFile. syncDBFile deletes
 * the records of missing files on one shared background thread. partGrouping folds files that
 * share a part number into one entry, and the cover methods find an image stored beside a file.
 * Freezing mode skips both the rescan and the deletion.
 */
package com.brametix.core.movie.service;

import com.brametix.core.file.OfflineFolderChecker;
import com.brametix.core.movie.helper.MovieFolderSync;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.AMResultEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.logger.Log;
import com.brametix.model.rule.CDEPNoManager;
import com.brametix.model.sort.type.SortType;
import com.brametix.model.type.DriveStatus;
import com.brametix.model.type.MediaType;
import com.brametix.util.ImageUtil;
import com.brametix.util.Utils;
import com.github.pagehelper.PageInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovieFileService {

	private static final Logger logger = LoggerFactory.getLogger(MovieFileService.class);
	private static MovieFileService INSTANCE;
	/**
	 * A single worker thread, so background deletion passes run one at a time in the order they
	 * were submitted.
	 */
	private static ExecutorService singleThread = Executors.newSingleThreadExecutor();

	private MovieFileService() {
	}

	public static MovieFileService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MovieFileService();
			INSTANCE.init();
		}
		return INSTANCE;
	}

	private void init() {

	}

	public AMResultEntity<MovieFileEntity> getMovieFileList(MediaType mediaType, AMEntity _entity, SortType sortType,
			int pageNo, int pageSize, boolean isFreezingMode, IProgressMonitor monitor) {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		monitor.beginTask("로딩중..", 1);

		AMResultEntity<MovieFileEntity> retEntity = new AMResultEntity<MovieFileEntity>();

		if (_entity instanceof MyFileFolder) {
				MyFileFolder folder = (MyFileFolder) _entity;
				
				try {
				DriveStatus driveStatus = folder.getDriveStatus();
				// Rescans only drives that can be read, and only for page 1, so later pages reuse
				// what the first scan wrote to the table.
				if (driveStatus != DriveStatus.Offline && driveStatus != DriveStatus.Total
						&& driveStatus != DriveStatus.Virtual && !isFreezingMode && pageNo == 1) {
					
					MovieFolderSync movieFileLoader = new MovieFolderSync(folder, mediaType, folder.isSubOpen(), isFreezingMode);
					movieFileLoader.folderDataLoading(monitor, true);
				}
			} catch (Exception e) {
				// A failed rescan is reported in the result but does not stop the database read
				// below, so the caller still gets the stored rows.
				retEntity.setErrorMsg("폴더 로딩중 오류 발생 : "+ folder.getPath() + " - "+ e.getMessage());
				logger.error("getMovieFileList error", e);
			}
		}
		
		PageInfo<MovieFileEntity> pageInfo = null;
		// Groups have their own query; every other entity is filtered by the name of the media
		// type.
		if (_entity instanceof MyGroupEntity) {
			pageInfo = AMDB.getMovieFileDB().getMovieFileList((MyGroupEntity) _entity, pageNo, pageSize, sortType);
		} else {
			pageInfo = AMDB.getMovieFileDB().getMovieFileList(mediaType.name(), _entity, pageNo, pageSize, sortType);
		}

		if (pageInfo != null) {
			// Files found missing still appear in this result; the background pass removes them
			// from the table only for later reads.
			syncDBFile(isFreezingMode, pageInfo.getList());
			retEntity.addAll(pageInfo.getList());
			retEntity.setTotalCnt(Long.valueOf(pageInfo.getTotal()).intValue());
		}
		
		monitor.done();
		return retEntity;
	}

	public Map<String, MovieFileEntity> loadFolderFile(MediaType mediaType, MyFileFolder folder, boolean isSubOpen,
			boolean isFreezingMode, boolean autoSync, IProgressMonitor monitor) {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		MovieFolderSync movieFileLoader = new MovieFolderSync(folder, mediaType, isSubOpen, isFreezingMode);
		return movieFileLoader.folderDataLoading(monitor, autoSync);
	}

	/**
	 * Keeps the first file seen for each key and counts later ones on it. With part numbers A, A,
	 * B the result is [A, B], where A is flagged as a group and its subFileCnt is raised by 1. A
	 * file with no part number is keyed by a group string built from its file name. With group
	 * false, a plain copy of the input comes back unchanged.
	 */
	public List<MovieFileEntity> partGrouping(Collection<MovieFileEntity> _list, boolean group) {
		List<MovieFileEntity> list = new ArrayList<>();
		list.addAll(_list);
		if (!group) {
			return list;
		}
		List<MovieFileEntity> loadingList = new ArrayList<>();
		Hashtable<String, MovieFileEntity> hash = new Hashtable<String, MovieFileEntity>();

		for (MovieFileEntity movie : list) {
			String groupKey = movie.getPartNo();
			if (Utils.isEmpty(groupKey)) {
				groupKey = CDEPNoManager.getGroupStrCanLikeQuery(movie.getFileName());
			}

			MovieFileEntity exist = hash.get(groupKey);
			if (exist == null) {
				// Resets the flag so that a file kept from an earlier grouping starts ungrouped.
				movie.setGroup(false);
				hash.put(groupKey, movie);
				loadingList.add(movie);
			} else {
				exist.setGroup(true);
				exist.setSubFileCnt(exist.getSubFileCnt() + 1);
			}
		}
		return loadingList;
	}

	public String getCoverFileLocalPath(MovieFileEntity myFile) {

		// Looks for an image named as the file name plus an image extension, trying jpg, then png,
		// then webp; the first one that exists is used.
		String imgPath = myFile.getDirPath() + File.separatorChar + myFile.getFileName() + ".jpg";
		File imgFile = new File(imgPath);

		if (!imgFile.exists()) {
			imgPath = myFile.getDirPath() + File.separatorChar + myFile.getFileName() + ".png";
			imgFile = new File(imgPath);
		}

		if (!imgFile.exists()) {
			imgPath = myFile.getDirPath() + File.separatorChar + myFile.getFileName() + ".webp";
			imgFile = new File(imgPath);
		}

		if (imgFile.exists()) {
			try {
				return imgFile.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
				// An empty string means no cover, both here and when no image file matched.
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Returns null when no cover image is found.
	 */
	public byte[] getCoverThumbFromLocalFile(MovieFileEntity myFile) {
		String coverLocalPath = getCoverFileLocalPath(myFile);
		if(Utils.isNotEmpty(coverLocalPath)) {
			return ImageUtil.toThumbImageByte(new File(coverLocalPath));
		}
		return  null;
	}
	
	@Deprecated
	private void notExistFileClean_notUsed(List<MovieFileEntity> list, boolean dbDelete) {
		Iterator<MovieFileEntity> itr = list.iterator();
		while (itr.hasNext()) {
			MovieFileEntity entity = itr.next();

			if (!entity.isExist()) {
				if (dbDelete) {
					AMDB.getMovieFileDB().deleteMovieFile(entity.getFilePath());
				}

				itr.remove();
				Log.sendInfo("존재하지 않는 파일 정리 : " + entity.getFilePath());
			}
		}
	}
	
	/**
	 * The list is read on the worker thread after this method returns, so callers should not
	 * change it afterwards.
	 */
	public void syncDBFile(boolean isFreezingMode, List<MovieFileEntity> fileList) {
		
		if(isFreezingMode) {
			return;
		}
		
		singleThread.execute(() ->{
			// Checks once per pass whether any drive is offline and skips the per-file check when
			// none is. Files on offline drives are never deleted, because they only look missing.
			boolean hasOfflineDrive = OfflineFolderChecker.getInstance().hasOfflineDrive();
			for(MovieFileEntity entity : fileList) {
				if(hasOfflineDrive) {
				boolean isOfflineFile = OfflineFolderChecker.getInstance().isOffline(entity.getFilePath());
				if(isOfflineFile) {
					continue;
				}
				}
		
				// Virtual entries are kept even though no file exists for them.
				if(!entity.isExist()&&!entity.isVirtual()) {
					AMDB.getMovieFileDB().deleteMovieFile(entity.getFilePath());
					Log.sendInfo("## 존재하지 않는 파일 DB에서 삭제처리 : " + entity.getFilePath());
				}
			}
		});
	}
}
