/*
 * Reconciles the movie-file rows stored for one folder with the media files actually on disk.
 * folderDataLoading first loads the stored rows through getDBFileMap; in offline or freezing mode
 * it returns them unchecked, otherwise fileSyncLoading walks the gathered files, inserts a row for
 * each unknown path and patches known rows, then registers collected actor names and, when asked,
 * runs an online sync job. The per-file checks mostly just change the entity and raise its
 * updatable flag, leaving the write to fileSyncLoading. entHash is shared by these steps,
 * accumulates actor names across every file of a run and is never cleared.
 */
package com.brametix.core.movie.helper;

import com.brametix.core.file.FileGathering;
import com.brametix.core.movie.service.MovieFileService;
import com.brametix.core.movie.sync.AbstractSyncJob;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.indexer.service.AMDBIndexer;
import com.brametix.logger.Log;
import com.brametix.model.auth.BRAMETIXFunction;
import com.brametix.model.auth.AuthService;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.persist.FileIDHelper;
import com.brametix.model.rule.PartNoManager;
import com.brametix.model.rule.west.AdultPattern;
import com.brametix.model.rule.west.WestFileInfo;
import com.brametix.model.type.DriveStatus;
import com.brametix.model.type.FolderMediaGroupType;
import com.brametix.model.type.FolderNameType;
import com.brametix.model.type.MediaGroupType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.NationType;
import com.brametix.model.type.PartGubunType;
import com.brametix.util.DateUtils;
import com.brametix.util.ImageUtil;
import com.brametix.util.PatternUtil;
import com.brametix.util.StringUtils;
import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;
import com.github.pagehelper.PageInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovieFolderSync {
	private static final Logger logger = LoggerFactory.getLogger(MovieFolderSync.class);	
	/**
	 * Source of the path, drive status, root folder, part-number switch (-1 disables) and the
	 * folder-level nation, media group and name-type settings applied to every file.
	 */
	private MyFileFolder folder;
	private MediaType mediaType;
	/**
	 * Passed to both the DB query and the file gathering, so both sides include or exclude
	 * subfolders alike.
	 */
	private boolean subOpen;
	private boolean isFreezingMode;
	
	/**
	 * Actor name to entity, filled during a pass and written to the DB in the actor loop of
	 * fileSyncLoading; being a Hashtable it throws on a null name.
	 */
	Hashtable<String, ActorEntity> entHash = new Hashtable<>();
	
	public MovieFolderSync(MyFileFolder folder, MediaType mediaType, boolean subOpen, boolean isFreezingMode) {
		this.folder = folder;
		this.mediaType = mediaType;
		this.subOpen = subOpen;
		this.isFreezingMode = isFreezingMode;
	}
	
	/**
	 * Builds a path-keyed map of the stored non-virtual rows; virtual rows are never added and
	 * never deleted here. Online, a row is dropped from the DB when its file is gone or its stored
	 * path is not canonical, e.g. a stored "/media/a/../a/x.mkv" canonicalizes to
	 * "/media/a/x.mkv", so the row is deleted and fileSyncLoading later reinserts the file under
	 * its canonical path.
	 */
	private Map<String, MovieFileEntity> getDBFileMap() {
		PageInfo<MovieFileEntity> pageInfo = AMDB.getMovieFileDB().getMovieFileByDirPath(folder.getPath(), subOpen, true);
		List<MovieFileEntity> dbFileList = pageInfo.getList();
		
		Map<String,MovieFileEntity> movieFileMap = new HashMap<>();
		
		// In offline or freezing mode the stored rows are returned unchecked and no stale rows are
		// deleted. folderDataLoading returns this map as is.
		if(folder.getDriveStatus()==DriveStatus.Offline || isFreezingMode) {
			for (MovieFileEntity dbFile : dbFileList) {
				if(!dbFile.isVirtual()) {
					movieFileMap.put(dbFile.getFilePath(), dbFile);
				}
			}
			return movieFileMap;
		}
		
		
		// Removing through the iterator only shrinks the fetched list; the map is what callers
		// see.
		Iterator<MovieFileEntity> iter = dbFileList.listIterator();
		while(iter.hasNext()) {
			MovieFileEntity checkFile = iter.next();
			if(checkFile.isVirtual()) {
				continue;
			}
			
			String filePath = checkFile.getFilePath();
			File file = new File(filePath);
			try {
				String canonicalPath = file.getCanonicalPath();
				if(file.exists() == false || !canonicalPath.equals(filePath)) {
					iter.remove();
					//파일 삭제
					AMDB.getMovieFileDB().deleteMovieFile(filePath);
					
					Log.sendInfo("동기화 모드 : 존재하지 않는 파일의 DB정보 삭제 ->" + filePath);
				}else {
					movieFileMap.put(checkFile.getFilePath(), checkFile);
					
				}
			} catch (Exception e) {
				// getCanonicalPath failed, so the row is deleted and left out of the map; if the
				// file is still gathered it is treated as new.
				Log.sendError(">File Error(Name or Path) : " + filePath);
				// 파일 삭제
				AMDB.getMovieFileDB().deleteMovieFile(filePath);
			}
		
			
		}
		
		return movieFileMap;
		
	}
	
	
	/**
	 * Returns all rows for the folder keyed by file path; online this includes rows inserted
	 * during the pass. monitor may be null, and autoSync decides whether the online sync job runs.
	 */
	public Map<String, MovieFileEntity> folderDataLoading(IProgressMonitor monitor, boolean autoSync){
		//DB에 저장된 파일 데이터 로딩
		Map<String,MovieFileEntity> dbFileMap = getDBFileMap();
		// Same condition as in getDBFileMap, so the returned map holds the unchecked stored rows.
		if(folder.getDriveStatus() == DriveStatus.Offline || isFreezingMode) return dbFileMap;
		return fileSyncLoading(monitor, dbFileMap, autoSync);
		
	}

	
	/**
	 * Map keys are canonical paths and each gathered file is looked up by its canonical path, so a
	 * file matches its stored row. Any exception is logged and the map as updated so far is
	 * returned, without calling monitor.done.
	 */
	private Map<String, MovieFileEntity> fileSyncLoading(IProgressMonitor monitor, Map<String, MovieFileEntity> dbFileMap, boolean autoSync) {
		if(monitor==null) {
			// Replaced so later monitor calls need no null checks.
			monitor = new NullProgressMonitor();
		}
		
		//로컬의 실제 파일 검색
		try {
			monitor.setTaskName("폴더 파일 로딩중..");
			FileGathering fileGather = new FileGathering(mediaType);
			final List<File> fileList = fileGather.gathering(folder.getPath(), subOpen);
			
			monitor.beginTask("폴더 파일 처리중..", fileList.size());
			
			// Read from the same FileGathering after gathering, so it reflects that pass.
			List<String> fileSubtitleList = fileGather.getFileNameListHasSubTitle();
			
			final String rootFolderPath = folder.getRootFolder().getPath();
			
			List<MovieFileEntity> syncFileList = new ArrayList<>();
			
			//파일 목록과 DB파일 정보를 비교하여 동기화 처리
			for (File file : fileList) {
				monitor.setTaskName(file.getName());
				String filePath = file.getCanonicalPath();
				
				// Links are neither inserted nor updated.
				boolean isSymbolicLink = Files.isSymbolicLink(file.toPath());
				if(isSymbolicLink) {
					Log.sendInfo("심볼릭 링크 파일은 로딩하지 않습니다.(원본이 따로 있는 파일) - : " + filePath);
					continue;
				}
				
				MovieFileEntity dbFile = dbFileMap.get(filePath);
				//신규 파일 또는 DB에 정보가 없는 경우
				if (dbFile == null) {
					MovieFileEntity myFile = new MovieFileEntity();
					myFile.setFilePath(filePath);
					myFile.setRegDate(DateUtils.getBRAMETIXDateTime(System.currentTimeMillis()));
					
					//파일 관련된 유니크 정보(UUID 등)에 대한 설정
					myFile = checkAndVerifyFileSystem(myFile, file, false);

					
					// checkAndVerifyFileSystem raises updatable when the index supplied the
					// entity; only then are its actor names queued here.
					if(myFile.getUpdatable()) {
						for (String entName : myFile.getEntNameList()) {
							//베우는 중복 방지를 위해 해쉬로 관리
							if(entHash.get(entName)==null) {
								entHash.put(entName, new ActorEntity(entName));
							}
						}
					}
					
					
					// Set after the index lookup so folder values win over whatever the index
					// held.
					myFile.setVolumeSN(folder.getVolumeSN());
					myFile.setMediaType(folder.getType());
					myFile.setFolderPath(rootFolderPath);
					
					MovieFileLoadRuler.verifySubTitle(mediaType, fileSubtitleList, myFile);
					MovieFileLoadRuler.updateVideoMetaInfo(myFile);
					
					// Folder settings run before verifyPartNo, so a folder-assigned media group is
					// in place when the adult group detection checks it.
					fileInfoCheckFromRootFolder(myFile);

					verifyPartNo(myFile, true);
					
					verifyPartGubun(myFile);

					updateWestInfoFromFile(myFile);
					
					//로컬 이미지 정보가 있는경우 커버에 대한 처리
					if(myFile.getCoverSize()<1) {
						setCoverImageFromLocal(myFile);
					}
					
					//신규 파일인 경우 DB 데이터 저장
					AMDB.getMediaFileDB().insertMediaFile(myFile);

					
					// Adding the new row makes it part of the returned map and of the map handed
					// to syncFile.
					dbFileMap.put(myFile.getFilePath(), myFile);
					
					//자동 온라인 싱크 대상이면
					if(myFile.getCoverSize()<1 || (Utils.isEmpty(myFile.getEntNameList())&&Utils.isEmpty(myFile.getMaker())) ) {
						if(mediaType==MediaType.Adult) {
							if(Utils.isNotEmpty(myFile.getPartNo())) {
								syncFileList.add(myFile);
							} 
						}else if(mediaType==MediaType.TV || mediaType==MediaType.Movie){
							logger.debug("Movie/TV모듈 싱크 대상 추가 : " + myFile.getCoverSize()+", "+myFile.getEntNameList().size()+"," + myFile.getMaker() + " | " + myFile.getFilePath());
							syncFileList.add(myFile);
						}
					}
					
					// The insert has already written everything, so the flag is cleared.
					myFile.setUpdatable(false);
				} else {
					//기 저장된 파일 데이터 보완
					dbFile = checkAndVerifyFileSystem(dbFile, file, true);
					
					//자막 체크
					MovieFileLoadRuler.verifySubTitle(mediaType, fileSubtitleList, dbFile);
					
					
					//이동된 경우에만 폴더 정보만 변경
					if(!rootFolderPath.equals(dbFile.getFolderPath())) {
						// The file's root folder changed since it was stored.
						logger.debug("루트 폴더 경로 업데이트 : " + dbFile.getFolderPath() + "->" + rootFolderPath + " - "+ dbFile.getFilePath());
						dbFile.setFolderPath(rootFolderPath);
						dbFile.setUpdatable(true);
					}
					
					//미디어 타입 보완
					if(!folder.getType().equals(dbFile.getMediaType())) {
						// Stored media type differs from the folder's, so the folder's wins.
						dbFile.setMediaType(folder.getType());
						dbFile.setUpdatable(true);
					}

					//비디오 메타 정보 갱신
					MovieFileLoadRuler.updateVideoMetaInfo(dbFile);
					
					// Unlike new files, stored rows skip verifyPartGubun and
					// updateWestInfoFromFile.
					fileInfoCheckFromRootFolder(dbFile);
					
					//부품번호 정보 점검
					verifyPartNo(dbFile, false);

					
					//등록/수정일 보완
					if(dbFile.getFileDate().length()<13 || Utils.isEmpty(dbFile.getRegDate())) {
						// Taken when the stored file date is shorter than 13 characters or the reg
						// date is empty; both are then set to the file's last-modified time,
						// replacing any existing reg date too.
						String lastModifiedDate = DateUtils.getBRAMETIXDateTime(file.lastModified());
						dbFile.setFileDate(lastModifiedDate);
						dbFile.setRegDate(lastModifiedDate);
						dbFile.setUpdatable(true);
					}
					
					
					//업데이트 필요 비디오만 업데이트 처리
					if(dbFile.getUpdatable()) {
						// Only rows flagged by the checks above are written, and image columns are
						// left out of this update.
						AMDB.getMovieFileDB().updateMovieInfoExceptImageByMovieFile(dbFile);
						logger.debug("데이타 보완 : " + dbFile.getFilePath());
					}
					dbFile.setUpdatable(false);
				}

				// Files skipped as symbolic links never reach this call.
				monitor.worked(1);
				
			}
			
			//배우 기본 정보 추가
			try {
				// Each queued name not in the DB is inserted, using the indexed entity when the
				// index knows it. A stored actor without an image is merged with its indexed data
				// and updated only when updateActorInfo reports a change. One failure stops the
				// remaining actors but not the pass.
				for (ActorEntity actor : entHash.values()) {
					monitor.setTaskName("배우 업데이트:" + actor.getEntName());
					
					// Overwrites the type set earlier, including Adult from folder-name actors.
					actor.setEntType(mediaType.name());
					//DB에 정보 조회
					ActorEntity dbActor = AMDB.getActorDB().getActorByName(actor.getEntName(), IDBConnection.DBType.AMDB);
					if(dbActor==null) {
						ActorEntity indexedActor = AMDBIndexer.getInstance().searchActorEntity(actor.getEntName());
						if (indexedActor == null) {
							//DB에 등록
							AMDB.getEntDB().insertEntity(actor, IDBConnection.DBType.AMDB);
						} else {
							//색인정보가 있는 경우 색인정보로 등록
							AMDB.getEntDB().insertEntity(indexedActor, IDBConnection.DBType.AMDB);
							
						}	
						
					}else {
						//DB에 이미지 정보가 없으면 색인정보가 있는 경우 해당 정보로 동기화
						if(dbActor.getEntImage()==null) {
							ActorEntity indexedActor = AMDBIndexer.getInstance().searchActorEntity(actor.getEntName());
							if(indexedActor!=null) {
								boolean updateFlag = BeansHelper.updateActorInfo(indexedActor, dbActor);
								if(updateFlag) {
									AMDB.getEntDB().updateEntity(dbActor); 
								}
							}
						}
					}				
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			
			
			//자동 동기화 대상이면 동기화 시작
			if(autoSync && !syncFileList.isEmpty()) {
				// Gets dbFileMap, not syncFileList alone; syncFile itself only passes syncFileList
				// to the job.
				syncFile(monitor, syncFileList, dbFileMap);
			}
			
			// Reached only when nothing above threw.
			monitor.done();
		} catch (IOException ioe) {
			logger.error("파일 로딩 에러(IO)", ioe);
			
			ioe.printStackTrace();
		} catch (Exception e) {
			logger.error("파일 로딩 에러(E)", e);
			e.printStackTrace();
		}
		
		return dbFileMap;
	}
	


	/**
	 * Does nothing when the folder disables part numbers or the licence check returns a message;
	 * otherwise builds the job for this media type and runs it on the same monitor.
	 */
	private void syncFile(IProgressMonitor monitor, List<MovieFileEntity> syncFileList, Map<String, MovieFileEntity> dbFileMap) {
		if(folder.getUsePartNo()==-1) return;
		
		
		String accessMsg = AuthService.getInstance().checkAccessMsg(mediaType, BRAMETIXFunction.MediaSync);
		if(Utils.isNotEmpty(accessMsg)) {
			Log.sendError("현재 라이센스의 기능 제한 (자동 싱크): " +  accessMsg);
			return;
		}
		
		//로컬 파일 정보에 대한 온라인 정보 업데이트
		AbstractSyncJob syncJob = AbstractSyncJob.getMediaSyncJob(mediaType, syncFileList);
		syncJob.run(monitor);
		
		
	}

	/**
	 * 파일 부품번호 체크
	 * @param entity
	 * @param isFirst 최초 라이브러리 로딩시 여부
	 */
	private void verifyPartNo(MovieFileEntity entity, boolean isFirst) {
		// Forced-sync entities and part-number-free folders are left untouched.
		if(entity.isForceSync()) return;
		if(folder.getUsePartNo()==-1) return;
		
		if(mediaType==MediaType.Adult) {
			// Adult path: the part number comes from the file name first, and from the meta title
			// only when the name yields none.
			String checkPartNo = PartNoManager.getInstance().getAdultPartNo(entity.getFileName());
			if(Utils.isEmpty(checkPartNo)) {
				//파일명으로부터 추출된 품번이 없는 경우 - 서양 파일명대응
				if(Utils.isNotEmpty(entity.getMetaTitle())) {
					String westPartNo = PartNoManager.getInstance().getWestAdultPartNo(entity.getMetaTitle());
					if(Utils.isNotEmpty(westPartNo) && !westPartNo.equals(entity.getPartNo()) ) {
						Log.sendInfo("PartNo(서양) 갱신:" + entity.getPartNo() + "->" + westPartNo);
						// A new meta-title number also clears the force-sync mark.
						entity.setPartNo(westPartNo);
						
						entity.resetForceSync();
						entity.setUpdatable(true);
					}
				}else {
					// nothing was extracted, so the stored part number is kept
					if(Utils.isNotEmpty(checkPartNo) && !checkPartNo.equals(entity.getPartNo())) {
						if(!isFirst) {
							Log.sendInfo("PartNo 갱신:" + entity.getPartNo() + "->" + checkPartNo);
						}
						
						
						entity.setPartNo(checkPartNo);
						entity.setUpdatable(true);
					}
				}
			}else {
				// Strips a trailing "_RM", "-RM", "_UN" or "-UN". E.g. stored "ABC-123-UN" with
				// extracted "ABC-123" gives censoredPartNo "ABC-123", so the stored number is
				// kept.
				String censoredPartNo = entity.getPartNo().replaceAll("(_|-)(RM|UN)$", "");

				if(!checkPartNo.equals(entity.getPartNo()) && !checkPartNo.equals(censoredPartNo)) {
					if(!isFirst) {
						Log.sendInfo("PartNo 갱신:" + entity.getPartNo() + "->" + checkPartNo);
					}
					
					
					entity.setPartNo(checkPartNo);
					entity.setUpdatable(true);
				}
				
				
			}
			
			// Auto-detection runs only while the group is neither of these two; a leak match wins
			// over a mosaic-removed match.
			boolean isUnCensoredLeakMediaGroup = MediaGroupType.UnCensoredLeaked.name().equals(entity.getMediaGroup());
			boolean isMosicRemovedMediaGroup = MediaGroupType.MosaicRemoved.name().equals(entity.getMediaGroup());

			if(!isUnCensoredLeakMediaGroup && !isMosicRemovedMediaGroup ) {
				
				boolean isUnCensoredLeakPart = PartNoManager.isUnCensoredLeak(entity);
				boolean isMosicRemovedPart = PartNoManager.isMosicRemoved(entity);
	
				//미디어 그룹 값 변경
				if(isUnCensoredLeakPart) {
					if(!isUnCensoredLeakMediaGroup) {
						entity.setMediaGroup(MediaGroupType.UnCensoredLeaked.name());
						entity.setUpdatable(true);
						Log.sendInfo("파일의 미디어 그룹 자동 변경 :" + entity.getPartNo() + "-> UnCensoredLeaked");
					}
				}else{
					if(isMosicRemovedPart && !isMosicRemovedMediaGroup) {
						entity.setMediaGroup(MediaGroupType.MosaicRemoved.name());
						entity.setUpdatable(true);
						Log.sendInfo("파일의 미디어 그룹 자동 변경 :" + entity.getPartNo() + "-> MosaicRemoved");
						
					}
				} 
			}
			
		}else {
			//영화/TV 부품번호 복원
			if(mediaType==MediaType.Movie) {
				// Only when a reference URL exists and the part number is empty. An id of "tt"
				// plus at least four digits becomes e.g. "IMDB-TT0111161"; without one, the title
				// is used.
				if(Utils.isNotEmpty(entity.getRefUrl()) && Utils.isEmpty(entity.getPartNo())) {
					Pattern p2 = Pattern.compile("(tt)[0-9]{4,}");
					Matcher m2 = p2.matcher(entity.getRefUrl());
					if(m2.find()) {
						String partNo = m2.group();
						partNo = "IMDB-" + partNo.toUpperCase();
						Log.sendInfo("PartNo 복원:" + entity.getPartNo() + "->" + partNo);
						entity.setPartNo(partNo);
						entity.setUpdatable(true);
					}else if(Utils.isNotEmpty(entity.getTitle())) {
						entity.setPartNo(entity.getTitle());
						entity.setUpdatable(true);
						Log.sendInfo("PartNo 빈값에서 타이틀로 변경 -> " + entity.getTitle());
					}
				}
			}else if(mediaType==MediaType.TV) {
				// TV rebuilds the number as maker and title, e.g. maker "X", title "Y" gives
				// "X-Y"; nothing is set if either is empty.
				if(Utils.isNotEmpty(entity.getRefUrl()) && Utils.isEmpty(entity.getPartNo())) {
					if(Utils.isNotEmpty(entity.getMaker()) && Utils.isNotEmpty(entity.getTitle())) {
						String partNo = entity.getMaker() + "-" + entity.getTitle();
						Log.sendInfo("PartNo 복원:" + entity.getPartNo() + "->" + partNo);
						entity.setPartNo(partNo);
						entity.setUpdatable(true);
					}
				}	
			}
			// For non-adult files a General or empty group becomes the media type name, e.g.
			// "Movie"; logged only outside the first load.
			if(MediaGroupType.General.name().equals(entity.getMediaGroup()) || Utils.isEmpty(entity.getMediaGroup())) {
				if(!isFirst) {
					Log.sendInfo("Media Group 오류 정정 : " + entity.getMediaGroup() + "->" + mediaType.name());
				}
				entity.setMediaGroup(mediaType.name());
				entity.setUpdatable(true);
			}
			
		}
	}

	/**
	 * An empty stored value takes the computed one. A stored value is replaced only when it is
	 * Full and the computed value differs; any other stored value is kept.
	 */
	private void verifyPartGubun(MovieFileEntity dbFile) {
		String partGubun = PartNoManager.getPartGubun(mediaType, dbFile);

		if(Utils.isEmpty(dbFile.getPartGubun())) {
			dbFile.setPartGubun(partGubun);
			dbFile.setUpdatable(true);
			return ;
		}
		
		if(PartGubunType.Full.name().equals(dbFile.getPartGubun()) && !partGubun.equals(dbFile.getPartGubun())) {
			Log.sendInfo("Part 구분값 갱신:" + dbFile.getPartGubun() + "->" + partGubun + " - " + dbFile.getFilePath());
			dbFile.setPartGubun(partGubun);
			dbFile.setUpdatable(true);
		}
	}

	//폴더에 지정된 국가/미디어 그룹/폴더명 타입으로 파일 정보 교정
	private void fileInfoCheckFromRootFolder(MovieFileEntity dbFile) {
		//국가 지정 폴더 점검 - 부품번호 미사용 폴더만
		if(folder.getUsePartNo()==-1) {
			// Nation is forced only in part-number-free folders and only when set to something
			// other than Unknown.
			String folderNationType = folder.getFolderNationType();
			
			if(Utils.isNotEmpty(folderNationType) && !NationType.Unknown.toString().equals(folderNationType)) {
				String orgRegion = dbFile.getRegion();
				if(!folderNationType.equals(orgRegion)) {
					dbFile.setRegion(folderNationType);
					dbFile.setUpdatable(true);
					Log.sendInfo("폴더에 국가가 지정된 상태 - 미디어의 국가 불일치로 자동 교정 : " + orgRegion + " -> " + folderNationType);
				}
			}
		}
		
		//Media Group 점검
		String folderMediaGroupType = folder.getFolderMediaGroupType();
		
		// An empty or None folder setting leaves the file's group as it is.
		if(Utils.isNotEmpty(folderMediaGroupType) && !FolderMediaGroupType.None.name().equals(folderMediaGroupType) ) {
			String orgMediaGroup = dbFile.getMediaGroup();
			
			if(!folderMediaGroupType.equals(orgMediaGroup)) {
				dbFile.setMediaGroup(folderMediaGroupType);
				dbFile.setUpdatable(true);
				Log.sendInfo("폴더에 미디어의 그룹값이 지정된 상태 - 미디어의 그룹의 불일치로 자동 교정 : " + orgMediaGroup + " -> " + folderMediaGroupType);	
			}
		}
		
		//폴더명에 의한 배우처리
		String folderNameType = folder.getFolderNameType();
		if(FolderNameType.Actor.name().equals(folderNameType)) {
			// The file's own directory name, split on commas, gives the actor list; it is stored
			// as JSON text, so the equality check is on that text and order matters.
			String folderName = FileUtil.getFileName(dbFile.getDirPath(), true);
			List<String> entNameList = StringUtils.convertCapitalizeList(folderName, ",");
			
			String entDelimName = AMJsonHelper.toJson(entNameList);
			if(!entDelimName.equals(dbFile.getEntName())) {
				dbFile.setEntName(entDelimName);
				dbFile.setUpdatable(true);
				Log.sendInfo("폴더이름 타입이 배우로 지정된 상태 - 배우 미존재로 추가 : " + folderName + "->" + entNameList);
				
				// Names neither queued nor in the DB get a new entity queued in entHash; they are
				// inserted later by the actor loop. Names found in the DB are not queued.
				for (String entName : entNameList) {
					if(!entHash.containsKey(entName)) {
						ActorEntity actorEntity = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
						if(actorEntity==null) {
							actorEntity = new ActorEntity();
							actorEntity.setEntId(entName);
							actorEntity.setEntName(entName);
							actorEntity.setEntNation(folder.getFolderNationType());
							actorEntity.setEntGubun(folderMediaGroupType);
							actorEntity.setEntType(MediaType.Adult.name());
							
							
							entHash.put(actorEntity.getEntName(), actorEntity);						
						}
					}else {
						Log.sendInfo("폴더이름 타입이 배우로 지정된 상태 - 배우 정보 적용 : " + dbFile.getFileName() + " -> " + entNameList);
					}
				}
			}	
		}
		

	}

	/**
	 * Adult only, and skipped when released date and maker are both set. The file name is parsed
	 * first, then the meta title; on success the parsed info is copied into the entity and its
	 * actors are handled, otherwise only a released date parsed from the file name is tried.
	 */
	public void updateWestInfoFromFile(MovieFileEntity entity) {
		if(mediaType!=MediaType.Adult) return;
		
		
		if(Utils.isNotEmpty(entity.getReleasedDate()) && Utils.isNotEmpty(entity.getMaker())) return;
		
		boolean reqUpdate = false;
		
		//파일로부터 정보 분석
		WestFileInfo info = AdultPattern.parseWestFileInfo(entity.getFileName());
		if(info!=null) {
			//분석된 서양 파일 정보를 복사
			info.copyInfo(folder,entity);
			Log.sendInfo("파일 이름으로부터 메이커/배우/릴리즈 날짜 적용:" + entity.getMaker() +"," + entity.getReleasedDate() + " - " + entity.getFilePath());
			reqUpdate = true;
		}else { 
			//파일명으로부터 분석을 못한 경우 메타 제목을 서양식 패턴으로 분석
			info = AdultPattern.parseWestFileInfo(entity.getMetaTitle());
			if(info!=null) {
				//분석된 서양 파일 정보를 복사
				info.copyInfo(folder,entity);
				Log.sendInfo("메타 정보로부터 메이커/배우/릴리즈 날짜 적용:" + info.getMaker() +"," + info.getReleasedDate() + " - " + entity.getFileName());
				reqUpdate = true;
			}
		}
		
		
		//파일명이나 타이틀이 분석에서 성공한 경우
		if(reqUpdate) {
			//배우 등록 - 폴더명에 의한 배우처리가 아닌경우. 폴더명에 의한 배우처리는 다른 과정에서 배우가 추가된다.
			String folderNameType = folder.getFolderNameType();
			// With an Actor folder name type, fileInfoCheckFromRootFolder already supplies the
			// actors.
			if(!FolderNameType.Actor.name().equals(folderNameType)) {
				List<String> entList = info.getEntNameList();
				// Unlike folder-name actors, new ones are inserted right away and also put in
				// entHash, so the later actor loop finds them in the DB. An exception stops the
				// remaining names, yet the entity is still flagged below.
				try {
					for (String entName : entList) {
						if (!entHash.containsKey(entName)) {
							ActorEntity actorEntity = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
							if (actorEntity == null) {
								actorEntity = AMDBIndexer.getInstance().searchActorEntity(entName);
								if (actorEntity == null) {
									actorEntity = new ActorEntity();
								}
								actorEntity.setEntId(entName);
								actorEntity.setEntName(entName);
								actorEntity.setEntNation(NationType.WestETC.toString());
								actorEntity.setEntGubun(MediaGroupType.UnCensored.name());
								actorEntity.setEntType(MediaType.Adult.name());
								
								//새롭게 발견된 서양배우 등록
								AMDB.getActorDB().insertActor(actorEntity, IDBConnection.DBType.AMDB);
								entHash.put(entName, actorEntity);
								Log.sendInfo("서양파일 메타 정보 분석 - 배우 미존재로 추가 : " + entName);
							} else {
								// A stored Japanese nationality is switched to WestETC because the
								// actor appeared in a western-pattern name.
								if (actorEntity.getEntNation().equals(NationType.JP.toString())) {
									actorEntity.setEntNation(NationType.WestETC.toString());
									AMDB.getActorDB().updateActorByName(actorEntity, IDBConnection.DBType.AMDB);
									Log.sendInfo("서양파일 메타 정보 분석 - 배우 국적을 일본에서 서양으로 변경: " + entName);
								}

								

							}
						}
						
					}
				}catch(Exception e) {
					e.printStackTrace();
				}

			}
			
			entity.setUpdatable(true);
		}else {
			//릴리즈 날짜 업데이트
			if(Utils.isEmpty(entity.getReleasedDate())) {
				String releasedDate = PatternUtil.getDateStr(entity.getFileName());
				if(Utils.isNotEmpty(releasedDate)) {
					entity.setReleasedDate(releasedDate);
					entity.setUpdatable(true);
				}
			}
		}
	}
	
	/**
	 * 로컬 이미지 파일로부터 커버 이미지 로딩 처리
	 * @param myFile
	 */
	public static void setCoverImageFromLocal(MovieFileEntity myFile) {
		// Static and does not touch updatable; the new-file path inserts right after calling it.
		// setCover runs even when no bytes came back, but the size changes only when they did.
		String coverFilePath = MovieFileService.getInstance().getCoverFileLocalPath(myFile);
		if(Utils.isNotEmpty(coverFilePath)) {
			File imageFile = new File(coverFilePath);
			byte[] coverImg = ImageUtil.toImageByte(imageFile, ImageUtil.ImageThumbType.MovieFile);
			myFile.setCover(coverImg);
			if(coverImg!=null) {
				myFile.setCoverSize(coverImg.length);
				Log.sendInfo("로컬파일로 부터 커버이미지 로딩 : " + myFile.getFilePath());
			}
		}
	}
	
	/**
	 * Stored rows (isDBFile) keep their UUID unless it is not in the hash format, then it is
	 * recomputed and flagged. New files are hashed and looked up in the index: a hit returns the
	 * indexed entity with this path, the hash and a fresh reg date, flagged updatable, discarding
	 * the passed entity; a miss returns the passed entity with only the UUID set.
	 */
	public MovieFileEntity checkAndVerifyFileSystem(MovieFileEntity entity, File file, boolean isDBFile) {
		String dbHashId = entity.getFileUUID();
		if(isDBFile) {
			if(!FileIDHelper.isAMHash(dbHashId)) {
				String amHashId = FileIDHelper.extractAMHashId(file);
				entity.setFileUUID(amHashId);
				entity.setUpdatable(true);
			}
			
			return entity;
			
		}else {
			String amHashId = FileIDHelper.extractAMHashId(file);
			
			//인덱스 데이터 조회
			MovieFileEntity indexedEntity = AMDBIndexer.getInstance().searchIndexedEntity(amHashId);
			if(indexedEntity!=null) {
				logger.debug("인덱스로 부터 파일 및 미디어 정보를 로딩함 - " + indexedEntity.getFilePath()
							+", cover:" + indexedEntity.getCoverSize()
							+", thumb:" + indexedEntity.getThumbSize()
							);
				
				indexedEntity.setFilePath(entity.getFilePath());
				indexedEntity.setFileUUID(amHashId);
				indexedEntity.setRegDate(DateUtils.getBRAMETIXDateTime(System.currentTimeMillis()));
				indexedEntity.setUpdatable(true);
				
				return indexedEntity;
			}else {
				//신규 파일인 경우
				entity.setFileUUID(amHashId);
				return entity;
			}
			
		}
		
	}
	
	/**
	 * Prints what PatternUtil.getDateStr returns for a fixed digit string.
	 */
	public static void main(String[] args) {
		MovieFileEntity entity = new MovieFileEntity();
		
		String title = "RARBG - FallInLovia.18.08.01.Tulum.XXX.1080p.MP4-KTR";
		entity.setFileName(title);
		entity.setMetaTitle(title);
		String dateStr = PatternUtil.getDateStr("2037121");
		
		System.out.println(dateStr);
	}

 	

}
