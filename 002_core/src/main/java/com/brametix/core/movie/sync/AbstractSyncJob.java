/*
 * Base for Eclipse background jobs that fill in metadata for movie files; the two factories pick
 * the subclass by media type. A job collects its targets in a map keyed by file path, either from
 * a given file list or by loading each given folder when run starts, and then hands control to the
 * subclass's runSync. Shared helpers copy data from the local index into files that are not yet
 * synced, add or complete actor records, and decide what counts as synced, which is stricter for
 * adult media.
 */
package com.brametix.core.movie.sync;

import com.brametix.core.movie.service.MovieFileService;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.indexer.service.AMDBIndexer;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.type.MediaType;
import com.brametix.nls.AMMessages;
import com.brametix.util.ImageUtil;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public abstract class AbstractSyncJob extends Job{

	
	protected MediaType mediaType;
	private List<MyFileFolder> folderList = new ArrayList<MyFileFolder>();
	/**
	 * Targets keyed by file path; when folders are merged, a later entry with the same path
	 * replaces the earlier one.
	 */
	private Map<String, MovieFileEntity> movieFileHash = new HashMap<>();
	
	/**
	 * Returns null for any media type other than Adult, Movie and TV.
	 */
	public static AbstractSyncJob getFolderSyncJob(MediaType mediaType, List<MyFileFolder> folderList) {

		AbstractSyncJob syncJob = null;
		
		if(mediaType == MediaType.Adult) {
			syncJob = new AdultSyncJob(folderList);
		}else if(mediaType == MediaType.Movie){
			syncJob = new MovieSyncJob(folderList);
		}else if(mediaType == MediaType.TV){
			syncJob =  new TVSyncJob(folderList);
		}
		return syncJob;
	}

	public static AbstractSyncJob getMediaSyncJob(MediaType mediaType, List<MovieFileEntity> movieFileList) {
		
		AbstractSyncJob syncJob = null;
		if(mediaType == MediaType.Adult) {
			 syncJob = new AdultSyncJob();
		}else if(mediaType == MediaType.Movie){
			syncJob =  new MovieSyncJob();
		}else if(mediaType == MediaType.TV){
			syncJob =  new TVSyncJob();
		}
		
		if(syncJob != null) {
			syncJob.setSyncTargetList(movieFileList);
		}
		
		return syncJob;
	}

	
	public AbstractSyncJob(MediaType mediaType) {
		super("Sync");
		this.mediaType = mediaType;
	}

	public AbstractSyncJob(MediaType mediaType, List<MyFileFolder> folderList) {
		super("Sync");
		this.mediaType = mediaType;
		this.folderList = folderList;
	}
	
	protected void setSyncTargetList(List<MovieFileEntity> movieFileList) {
		// Collectors.toMap throws IllegalStateException if two files share a path. The new map
		// replaces any entries gathered before.
		movieFileHash = movieFileList.stream().collect(Collectors.toMap(FileTypeEntity::getFilePath, Function.identity()));
	}
	
	@Override
	public IStatus run(IProgressMonitor monitor) {
		monitor.setTaskName(AMMessages.Extracting_work_file);
		//폴더일 경우 폴더의 파일리스트 추출
		this.extractFolderFileList(monitor);
		// Folder extraction must run before runSync so that getMediaFileList includes the folder
		// files.
		return runSync(monitor);
	}
	
	protected void extractFolderFileList(IProgressMonitor monitor) {

		if (folderList.isEmpty()) {
			return;
		}
		
			for (MyFileFolder folder : folderList) {
				if (monitor != null && monitor.isCanceled()) {
					return;
				}
				try {
					// FIXME : 폴더는 미디어 타입이 각각 다를 수 있음
					if(mediaType == null) {
						mediaType = folder.getMediaType();
					}
					// Loads with subfolders opened, freezing off and auto-sync off. A folder that
					// throws is skipped and the remaining folders still load.
					Map<String, MovieFileEntity> fileMap = MovieFileService.getInstance().loadFolderFile(mediaType, folder, true, false,
							false, monitor);
					movieFileHash.putAll(fileMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	
	protected abstract IStatus runSync(IProgressMonitor monitor);
	
	/**
	 * Looks up only files that fail isSynced. A hit copies the index data into the file and marks
	 * it updatable; writing it to the database is left to the caller.
	 */
	protected void indexedFileProcessing(Collection<MovieFileEntity> movieFileList){
		for (MovieFileEntity myFile : movieFileList) {
			try {
				boolean isSync = isSynced(myFile);
				if(!isSync) {
					MovieFileEntity indexedEntity = AMDBIndexer.getInstance().searchIndexedEntity(myFile);
					if(indexedEntity != null) {
						BeansHelper.setMovieFileInfo(indexedEntity, myFile);
						myFile.setUpdatable(true); // DB 갱신 필요
					}
				}
			}catch(Exception e) {
				// a failed lookup skips only this file
				e.printStackTrace();
			}
		}
	}
	
	public void indexedActorProcessiong(MovieFileEntity movieFile){
		
		// An actor that already has an image is left as it is. An actor without one is completed
		// from the index only if the indexed record has an image. An unknown actor is inserted
		// from the index even when it has no image.
		for(String entName : movieFile.getEntNameList()){
			ActorEntity dbActor = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
			
			if(dbActor != null){
				if(dbActor.getEntImage() != null){
					continue;
				}else{
					ActorEntity indexedActor = AMDBIndexer.getInstance().searchActorEntity(entName);
					if(indexedActor != null && indexedActor.getEntImage() != null){
						BeansHelper.updateActorInfo(indexedActor, dbActor);
						AMDB.getEntDB().updateEntityById(dbActor);
					}
				}
			}else{
				ActorEntity indexedActor = AMDBIndexer.getInstance().searchActorEntity(entName);
				if(indexedActor != null){
					AMDB.getEntDB().insertEntity(indexedActor, IDBConnection.DBType.AMDB);
				}
			}
		}
	}
	
	
	public boolean isSynced(MovieFileEntity myFile) {
		boolean isSync = false;
		if(MediaType.Adult == mediaType) {
			// Adult media needs a part number, a cover and a maker; other types accept a maker or
			// a release date. A movie with a part number, a cover size of 120 and only a release
			// date counts as synced; an adult file with the same data does not.
			isSync = Utils.isNotEmpty(myFile.getPartNo()) && myFile.getCoverSize() > 0
					&& Utils.isNotEmpty(myFile.getMaker());
		}else {
			isSync = Utils.isNotEmpty(myFile.getPartNo()) && myFile.getCoverSize() > 0
					&& (Utils.isNotEmpty(myFile.getMaker())
							|| Utils.isNotEmpty(myFile.getReleasedDate()));
		}
		return isSync;
	}
	
	protected Collection<MovieFileEntity> getMediaFileList() {
		return movieFileHash.values();
	}
	
	public MovieFileEntity getMovieFileEntity(String filePath) {
		return movieFileHash.get(filePath);
	}

	protected void addListCategory(List<String> categoryList, MovieFileEntity myFile) {
		// A file with no actor names adds no categories, even if it has some.
		if (Utils.isEmpty(myFile.getEntNameList())) {
			return;
		}

		List<String> cateList = myFile.getCategoryList();
		for (String cate : cateList) {
			// Keeps the list free of duplicates and in the order entries were first seen.
			if (!categoryList.contains(cate)) {
				categoryList.add(cate);
			}
		}
	}

	/**
	 * Returns true only when an image was fetched and set. An existing image, an empty URL or a
	 * failed fetch all give false.
	 */
	public static boolean actorImageCheckAndGenerate(ActorEntity actorEntity) {

		// 이미지 삽입
		if (actorEntity.getEntImage() == null && Utils.isNotEmpty(actorEntity.getEntImageUrl())) {
			try {
				byte[] imgData = ImageUtil.getActorThumbImage(actorEntity.getEntImageUrl());
				actorEntity.setEntImage(imgData);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
}
