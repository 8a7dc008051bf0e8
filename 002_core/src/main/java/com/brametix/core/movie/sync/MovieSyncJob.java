/*
 * Fills in movie information for local movie files from a web search and saves the changed files.
 * runSync gathers the files, runs indexedFileProcessing, and then mediaSync walks them one at a
 * time. For each file it loads a missing cover from a local image, calls webSync to search by a
 * cleaned title and copy the first hit, and collects its categories. Changed files are written
 * after the loop, followed by the categories; a cancel surfaces as InterruptedException and
 * becomes CANCEL_STATUS.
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
import com.brametix.nls.AMMessages;
import com.brametix.util.ImageUtil;
import com.brametix.util.Utils;
import com.brametix.ws.naver.NaverMovieService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 영화 정보 동기화 Job
 * 
 * 1. 웹에서 정보를 추출한다.
 * 2. 추출된 정보를 DB에 설정한다.
 */
public class MovieSyncJob extends AbstractSyncJob {

	private static final Logger logger = LoggerFactory.getLogger(MovieSyncJob.class);
	
	public MovieSyncJob() {
		super(MediaType.Movie);
	}
	
	public MovieSyncJob(List<MyFileFolder> folderList) {
		super(MediaType.Movie, folderList);
	}
	
	@Override
	protected IStatus runSync(IProgressMonitor monitor) {
		try {
			Collection<MovieFileEntity> mediaList = this.getMediaFileList();
			this.indexedFileProcessing(mediaList);
			this.mediaSync(mediaList, monitor);
		} catch (InterruptedException ie) {
			// 동기화 중지
			return Status.CANCEL_STATUS;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error : refreshMedaData : "+e.getMessage());
			return Status.error("Error : refreshMedaData : "+e.getMessage(), e);
		} finally {
			monitor.done();
		}
		return Status.OK_STATUS;
	}
	
	private void mediaSync(Collection<MovieFileEntity> mediaList, IProgressMonitor monitor) throws InterruptedException {
		logger.debug("syncList:"+mediaList.size());
		monitor.beginTask(AMMessages.Media_info_sync, mediaList.size());
		List<String> categoryList = new ArrayList<>();

		// Runs sequentially; files are written to the DB only after the whole loop, so cancelling
		// mid-loop saves nothing. A failure on one file skips only that file.
		for(MovieFileEntity myFile : mediaList) {
			// Progress advances before the skip and cancel checks, so every file counts once,
			// whether it is synced or not.
			monitor.worked(1);
			monitor.setTaskName(AMMessages.Media_info_sync+"..: "+myFile.getFileName());
			
			if(myFile.isSync()) {
				logger.debug("already sync media : "+myFile.getFilePath());
				continue;
			}
			
			if(monitor.isCanceled()) {
				throw new InterruptedException();
			}
			
			try {
				if(myFile.getCoverSize() < 1) {
					String coverLocalPath = MovieFileService.getInstance().getCoverFileLocalPath(myFile);
					if(Utils.isNotEmpty(coverLocalPath)) {
						byte[] coverData = ImageUtil.toThumbImageByte(new File(coverLocalPath));
						if(coverData != null) {
							myFile.setCover(coverData);
							myFile.setCoverSize(coverData.length);
							myFile.setUpdatable(true);
						}
					}
				}
				
				this.webSync(myFile);
			} catch(Exception e) {
				logger.error("Error : webSync : "+myFile.getFilePath()+" / "+e.getMessage());
				continue;
			}
			
			// Reached only when webSync did not throw, including when its search found nothing.
			this.addListCategory(categoryList, myFile);
		}

		// Writes every file flagged updatable, including a file updated only by the cover step
		// whose web sync then failed.
		mediaList.stream().forEach((m)->{
			if(m.getUpdatable()) {
				try {
					AMDB.getMovieFileDB().updateMovieInfoByMovieFile(m);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}					
		});
		
		CategoryHelper.updateCategory(this.mediaType, categoryList);
		monitor.done();
	}
	
	/**
	 * Searches by the title cleaned from the file name, copies the first result onto the file and
	 * marks it updatable. With no results, the file keeps only what the cover step gave it. The
	 * actors of the chosen result are then applied by actorSync.
	 */
	public void webSync(MovieFileEntity movieFile) {
		NaverMovieService mService = new NaverMovieService();
		
		String keyword = PartNoCleaner.cleanTitleForMovie(movieFile.getFileName());
		List<MovieEntity> list = mService.searchByKeyword(keyword, false);
		if(list.isEmpty()) {
			return;
		}
		
		MovieEntity syncEntity = list.get(0);
		BeansHelper.setMovieInfo(movieFile, syncEntity, false);
		movieFile.setUpdatable(true);
		
		this.actorSync(movieFile, syncEntity.getActorList());
	}
	
	/**
	 * Empties the file's own actor list, then writes the given actors to AMDB. Apply mode 0
	 * updates by id, mode 1 inserts, and any other mode leaves the actor alone. Both written cases
	 * check the actor image first.
	 */
	public void actorSync(MovieFileEntity movieFile, List<ActorEntity> actorList) {
		movieFile.getActorList().clear();
		
		// ActorSync
		for(ActorEntity actor : actorList) {
			if(actor.getDbApplyMode() == 0) {
				actorImageCheckAndGenerate(actor);
				AMDB.getEntDB().updateEntityById(actor);
			} else if(actor.getDbApplyMode() == 1) {
				actorImageCheckAndGenerate(actor);
				AMDB.getEntDB().insertEntity(actor, IDBConnection.DBType.AMDB);
			}
		}
	}
}
