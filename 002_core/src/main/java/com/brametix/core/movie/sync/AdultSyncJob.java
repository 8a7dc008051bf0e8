/*
 * Matches adult-media files to movie records by part number, then registers their actors and
 * categories. runSync gathers the file list, runs indexedFileProcessing on it and passes it to
 * mediaSync. mediaSync processes the files on seven worker threads: each worker fills a missing
 * cover from a local image, copies movie data through dbSync, records actor names and categories,
 * and saves the file if it changed. After all results are collected, actorUpdate writes one actor
 * record per name and CategoryHelper stores the categories. An InterruptedException raised by a
 * cancel anywhere in this chain becomes CANCEL_STATUS.
 */
package com.brametix.core.movie.sync;

import com.brametix.core.movie.helper.CategoryHelper;
import com.brametix.core.movie.service.MovieFileService;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.indexer.service.AMDBIndexer;
import com.brametix.logger.Log;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.rule.PartNoManager;
import com.brametix.model.type.EntGubunType;
import com.brametix.model.type.MediaType;
import com.brametix.nls.AMMessages;
import com.brametix.util.ImageUtil;
import com.brametix.util.Utils;
import com.brametix.util.thread.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdultSyncJob extends AbstractSyncJob {

	private static final Logger logger = LoggerFactory.getLogger(AdultSyncJob.class);
	
	Hashtable<String, MovieEntity> movieHash = new Hashtable<>();
	
	public AdultSyncJob() {
		super(MediaType.Adult);
	}
	
	/**
	 * Only the folder-list constructor calls setUser(true).
	 */
	public AdultSyncJob(List<MyFileFolder> folderList) {
		super(MediaType.Adult, folderList);
		this.setUser(true);
	}
	
	@Override
	protected IStatus runSync(IProgressMonitor monitor) {
		try {
			Collection<MovieFileEntity> mediaList = this.getMediaFileList();
			this.indexedFileProcessing(mediaList);
			this.mediaSync(mediaList, monitor);
		} catch (InterruptedException ie) {
			return Status.CANCEL_STATUS;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Error : refreshMedaData : "+e.getMessage());
			return Status.error("Error : refreshMedaData : "+e.getMessage(), e);
		} finally {
			// monitor.done runs on success, cancel and failure alike, so progress is closed even
			// when mediaSync throws.
			monitor.done();
		}
		return Status.OK_STATUS;
	}
	
	private void mediaSync(Collection<MovieFileEntity> mediaList, IProgressMonitor monitor) throws InterruptedException {
		monitor.beginTask(AMMessages.Media_info_sync, mediaList.size());
		// Maps each actor name to one file that carries it; that file's media group and region
		// later seed a new actor record in actorUpdate.
		Hashtable<String,MovieFileEntity> reqActorItems = new Hashtable<>();
		// Written to from up to seven worker threads at once, so addListCategory runs while
		// holding the list's lock.
		List<String> categoryList = new ArrayList<>();
		
		ExecutorService executorService = ThreadUtil.createThreadExecutor(7);
		CompletionService<MovieFileEntity> completeService = new ExecutorCompletionService<>(executorService);
		List<Future<MovieFileEntity>> futures = new ArrayList<>();
		
		try {
			for(MovieFileEntity myFile : mediaList) {
				futures.add(completeService.submit(()->{
					// Progress is advanced only in the collecting loop, once per file.
					monitor.setTaskName(AMMessages.Media_info_sync+"..: "+myFile.getFileName());
					if(myFile.isSync()) {
						return null;
					}
					// A cancelled task throws here, but Future.get wraps the exception, so the
					// collecting loop only prints it. The cancel itself is caught by that loop's
					// own isCanceled check.
					if(monitor.isCanceled()) {
						throw new InterruptedException();
					}
					// The cover step runs before dbSync, so dbSync sees the new cover size and
					// does not fetch a cover from the movie record when a local image was found.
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
					this.dbSync(myFile);
					this.addListReqActor(reqActorItems, myFile);
					synchronized (categoryList) {
						this.addListCategory(categoryList, myFile);
					}

					// The flag may have been set by the cover step, by a changed part number or by
					// dbSync. Only flagged files are written, and a write failure is printed
					// without failing the task.
					if(myFile.getUpdatable()) {
						try {
							AMDB.getMovieFileDB().updateMovieInfoByMovieFile(myFile);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					return myFile;
				}));
			}
			
			int total = futures.size();
			// result ready..
			for(int i = 0;i < total;i++ ) {
				// On cancel, shutdownNow interrupts running workers and collection stops.
				// actorUpdate still runs afterwards and throws InterruptedException at its first
				// non-empty name, so in that case categories are not stored and runSync reports a
				// cancel.
				if(monitor.isCanceled()) {
					logger.debug("media sync cancel : "+i+" / "+total);
					executorService.shutdownNow();
					break;
				}
				
				try {
					MovieFileEntity myFile = completeService.take().get();
					if(myFile!=null) {
						monitor.setTaskName(AMMessages.Media_info_sync+"..: "+myFile.getFileName());
						logger.debug("media sync complete : "+myFile.getFilePath());
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				monitor.worked(1);
			}
			
		} finally {
			executorService.shutdown();
		}

		this.actorUpdate(reqActorItems, monitor);
		CategoryHelper.updateCategory(mediaType, categoryList);
		monitor.done();		
	}	
	
	/**
	 * With no part number in the file name, it logs an error and returns without changing the
	 * file. Otherwise it stores the part number if it differs and uses only the first movie that
	 * the media DB returns for it. A file without a cover gets the movie's stored cover, or a
	 * thumbnail downloaded from the movie's cover URL; a failed download is logged and the sync
	 * goes on. Any match marks the file updatable.
	 */
	private void dbSync(MovieFileEntity myFile) {
		String partNo = PartNoManager.getInstance().getAdultPartNo(myFile.getFileName());
		
		if(Utils.isEmpty(partNo)) {
			Log.sendError(AMMessages.Can_not_extract_partno+":"+myFile.getFileName());
			return;
		}
		
		if(!myFile.getPartNo().equals(partNo)) {
			myFile.setPartNo(partNo);
			myFile.setUpdatable(true);
		}

		List<MovieEntity> movieList = AMDB.getMediaDB().getMovieForSync(myFile.getPartNo()); 
		if(Utils.isEmpty(movieList)) {
			return;
		}
		
		IMovieEntity movie = movieList.get(0);
		Log.sendInfo(AMMessages.Media_info_sync+"..:"+movie.getPartNo());
		if(myFile.getCoverSize() < 1) {
			byte[] coverImg = movie.getCover();
			if(coverImg == null && Utils.isNotEmpty(movie.getCoverUrl())) {
				try {
					coverImg = ImageUtil.getThumbImage(movie.getCoverUrl());
					movie.setCover(coverImg);
				} catch(Exception e) {
					logger.error("getThumbImage error - dbSync : "+movie.getCoverUrl());
					e.printStackTrace();
				}
			}			
		}
		BeansHelper.setMovieInfo(myFile, movie, false);
		myFile.setUpdatable(true);
	}	
	
	/**
	 * Resolves each name in three tiers. An actor already in AMDB only has its image checked, and
	 * is updated only if that check reports a change. Otherwise the indexer's match is inserted
	 * with this media type, and its empty group and nation are filled from the name's file. With
	 * no indexer match, a MediaDB record or a fresh entity takes the name as both id and name and
	 * is inserted. A failure on one actor is logged and the loop continues.
	 */
	private void actorUpdate(Hashtable<String,MovieFileEntity> hash, IProgressMonitor monitor) throws InterruptedException {
		monitor.setTaskName(AMMessages.Update_actor_info);
		List<String> actorItems = new ArrayList<>(hash.keySet());
		
		for(String actor : actorItems) {
			if(Utils.isEmpty(actor)) continue;
			monitor.setTaskName(AMMessages.Update_actor_info+": "+actor);
			if(monitor.isCanceled()) {
				throw new InterruptedException();
			}
			
			MovieFileEntity myFile = hash.get(actor); 
			String entGubun = myFile.getMediaGroup();
			String nation = myFile.getRegion();
			
			// For example, a file whose group is "Unknown" gives a new actor with no group the
			// group "UnCensored".
			if(Utils.isEmpty(entGubun) || entGubun.equals(EntGubunType.Unknown.name())) {
				entGubun = EntGubunType.UnCensored.name();
			}
			
			try {
				ActorEntity actorEntity = AMDB.getActorDB().getActorByName(actor, IDBConnection.DBType.AMDB);
				if(actorEntity != null) {
					boolean updated = actorImageCheckAndGenerate(actorEntity);
					if(updated) {
						AMDB.getEntDB().updateEntity(actorEntity);
					}
					continue;
				}
				
				Log.sendInfo(AMMessages.Added_actor+": "+actor);
				actorEntity = AMDBIndexer.getInstance().searchActorEntity(actor);
				if(actorEntity != null) {
					if(!mediaType.name().equals(actorEntity.getEntType())) {
						actorEntity.setEntType(mediaType.name());
					}
					if(Utils.isEmpty(actorEntity.getEntGubun())) {
						actorEntity.setEntGubun(entGubun);
					}
					if(Utils.isEmpty(actorEntity.getEntNation())) {
						actorEntity.setEntNation(nation);
					}
					actorImageCheckAndGenerate(actorEntity);
					AMDB.getEntDB().insertEntity(actorEntity, IDBConnection.DBType.AMDB);
					continue;
				}
				
				// 색인된 배우 정보가 없는 경우...
				actorEntity = AMDB.getActorDB().getActorByName(actor, IDBConnection.DBType.MediaDB);
				if(actorEntity==null) {
					actorEntity = new ActorEntity();
				}
				actorEntity.setEntId(actor);
				actorEntity.setEntName(actor);
				actorEntity.setEntType(mediaType.name());
				
				actorImageCheckAndGenerate(actorEntity);
				if(Utils.isEmpty(actorEntity.getEntGubun())) {
					actorEntity.setEntGubun(entGubun);
				}
				if(Utils.isEmpty(actorEntity.getEntNation())) {
					actorEntity.setEntNation(nation);
				}
				AMDB.getEntDB().insertEntity(actorEntity, IDBConnection.DBType.AMDB);
			} catch(Exception e) {
				logger.error("Actor Update Error:"+actor+" / "+e.getMessage());
			}
		}
	}
	
	/**
	 * Files without actor names are skipped. For a name already in the map, the file stored first
	 * is kept and later files do not replace it.
	 */
	protected void addListReqActor(Hashtable<String,MovieFileEntity> reqActorItems, MovieFileEntity myFile) {
		if(Utils.isEmpty(myFile.getEntNameList())) return;
		List<String> actList = myFile.getEntNameList();
		for(String act : actList) {
			if(!reqActorItems.containsKey(act)) {
				reqActorItems.put(act, myFile);
			}
		}		
	}
}
