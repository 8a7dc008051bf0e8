/*
 * Fills in TV metadata for media files: runSync loads the file list, then mediaSync walks each
 * file not yet synced, adds a cover thumbnail where needed and has syncTV copy data from a search
 * on a cleaned title. A per-run cache keyed by that title lets files of one series share a single
 * search. Flagged files are written to the database only after the loop, and categories are
 * updated last.
 */
package com.brametix.core.movie.sync;

import com.brametix.core.movie.helper.CategoryHelper;
import com.brametix.core.movie.service.MovieFileService;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.rule.cleaner.PartNoCleaner;
import com.brametix.model.type.MediaType;
import com.brametix.util.ImageUtil;
import com.brametix.util.Utils;
import com.brametix.ws.naver.NaverTVService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TVSyncJob extends AbstractSyncJob {
	private static final Logger logger = LoggerFactory.getLogger(TVSyncJob.class);

	public TVSyncJob() {
		super(MediaType.TV);
	}

	public TVSyncJob(List<MyFileFolder> folderList) {
		super(MediaType.TV, folderList);
	}

	@Override
	protected IStatus runSync(IProgressMonitor monitor) {
		// Any error other than cancellation is logged and the job reports an error status.
		try {
			Collection<MovieFileEntity> mediaList = getMediaFileList();
			
			indexedFileProcessing(mediaList);
			
			mediaSync(mediaList, monitor);
		} catch (InterruptedException e) {
			// Cancellation from the monitor and an interrupted sleep in mediaSync both end here as
			// a cancel status.
			return Status.CANCEL_STATUS;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error : refreshMedaData : " + e.getMessage());
			return Status.error("Error : refreshMedaData : " + e.getMessage(), e);
		} finally {
			monitor.done();
		}
		return Status.OK_STATUS;
	}
	
	private void mediaSync(Collection<MovieFileEntity> mediaList, IProgressMonitor monitor)
			throws InterruptedException {
		Hashtable<String, MovieEntity> movieCache = new Hashtable<String, MovieEntity>();
		logger.debug("syncList:" + mediaList.size());
		monitor.beginTask("TV 미디어 싱크", mediaList.size());
		
		List<String> categoryList= new ArrayList<String>();
		for (MovieFileEntity myFile : mediaList) {
			// Progress advances before the sync check, so files that are already synced still
			// count toward the total set in beginTask.
			monitor.worked(1);
			monitor.setTaskName("TV 미디어 싱크중 : " + myFile.getFileName());
			
			if(myFile.isSync()) {
				continue;
			}
			
			if(monitor.isCanceled()) {
				throw new InterruptedException(); 
			}
			
			// A failure on one file skips only that file, so the others are still saved below.
			try {
				// 표지 데이터가 DB에 없을경우 로컬 표지 파일로 썸네일 생성
				if (myFile.getCoverSize() < 1) {
					String coverLocalPath = MovieFileService.getInstance().getCoverFileLocalPath(myFile);
					if (Utils.isNotEmpty(coverLocalPath)) {
						byte[] coverData = ImageUtil.toThumbImageByte(new File(coverLocalPath));
						if (coverData != null) {
							myFile.setCover(coverData);
							myFile.setCoverSize(coverData.length);
							myFile.setUpdatable(true);
						}
					}
				}
				
				syncTV(myFile, movieCache);
			} catch (Exception e) {
				logger.error("Error : syncTV : " + myFile.getFilePath() + " / " + e.getMessage());
				continue;
			}
			
			// This is reached only when the file synced without an exception, so only those files
			// add their category; an interrupt during the sleep ends the run as cancelled.
			Thread.sleep(100);
			addListCategory(categoryList,myFile);
		}
		
		// Flagged files are saved even if syncTV threw after a cover was set; a failed save is
		// printed and the remaining files are still saved.
		mediaList.stream().forEach(m->{
			if(m.getUpdatable()) {
				try {
					AMDB.getMovieFileDB().updateMovieInfoByMovieFile(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		CategoryHelper.updateCategory(mediaType, categoryList);
		monitor.done();
	}
	
	private void syncTV(MovieFileEntity myFile, Hashtable<String, MovieEntity> movieCache) {
		String keyword = PartNoCleaner.cleanTitleForMovie(myFile.getFileName());
		MovieEntity mEntity = movieCache.get(keyword);

		// On a miss the first search result is cached. An empty result caches a blank MovieEntity
		// so later files with the same keyword skip the search, and those later files get the
		// placeholder only if its title is non-empty.
		if (mEntity == null) {
			NaverTVService naverService = new NaverTVService();
			List<MovieEntity> list = naverService.searchByKeyword(keyword, false);
			if(list.isEmpty()==false) {
				mEntity=list.get(0);
				movieCache.put(keyword, mEntity);
			} else {
				movieCache.put(keyword, new MovieEntity());
			}
		}
		if (mEntity != null && Utils.isNotEmpty(mEntity.getTitle())) {
			BeansHelper.setMovieInfo(myFile, mEntity, false);
			myFile.setUpdatable(true);
				
			// The file is already flagged for saving here, so if the actor loop throws, mediaSync
			// logs the file as failed yet still saves its metadata. Mode 0 updates an existing
			// actor and mode 1 inserts one, each after its image is checked; other modes are not
			// written.
			List<ActorEntity> actList=mEntity.getActorList();
			for(ActorEntity actor : actList) {
				if(actor.getDbApplyMode()==0) {
					actorImageCheckAndGenerate(actor);
					AMDB.getEntDB().updateEntityById(actor);
				} else if(actor.getDbApplyMode()==1) {
					actorImageCheckAndGenerate(actor);
					AMDB.getEntDB().insertEntity(actor, IDBConnection.DBType.AMDB);
				}
			}
		}
		return;
	}
}
