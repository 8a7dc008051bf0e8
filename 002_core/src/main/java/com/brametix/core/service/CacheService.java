/*
 * Caches file-path-to-UUID pairs for movie files: they are loaded once from the movie database
 * when the instance is first requested and then kept current by AMDB model events. It also holds a
 * sorted list of actor tags that is reloaded from the actor database on request. Tag changes
 * mutate and return that same live list.
 */
package com.brametix.core.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.VideoInfoEntity;
import com.brametix.model.listener.AMModelEvent;
import com.brametix.model.listener.IModelChangeListener;
import com.brametix.util.Utils;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheService implements IModelChangeListener {

	protected static Logger logger = LoggerFactory.getLogger(CacheService.class);

	private static CacheService INSTANCE = null;

	/**
	 * Maps file path to file UUID; entries with an empty UUID are never stored by the initial
	 * load.
	 */
	ConcurrentHashMap<String, String> filePathHash = new ConcurrentHashMap<String, String>();

	List<String> actorTagList = Collections.synchronizedList(new ArrayList<String>());

	private CacheService() {
	}

	/**
	 * The cache is loaded before the instance subscribes to AMDB, so model events only start
	 * arriving after the initial load.
	 */
	public static CacheService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CacheService();
			INSTANCE.loadToCache();
			AMDB.subscribe(INSTANCE);
		}
		return INSTANCE;
	}

	private void loadToCache() {

		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();

		final List<VideoInfoEntity> list = AMDB.getMovieFileDB().getAllMovieUUIDBasicInfo();

		for (VideoInfoEntity entity : list) {
			String uuid = entity.getFileUUID();
			if (Utils.isNotEmpty(uuid)) {
				filePathHash.put(entity.getFilePath(), uuid);
			}
		}

		bm.stop();
		logger.debug("Cache service loaded : " + bm.getMilliseconds() + "ms");
	}

	@Override
	public void changedModel(AMModelEvent event) {

		final AMModelEvent.EventType eventType = event.getEventType();
		AMEntity entity = event.getEntity();
		// Only MovieFileEntity events of type Insert or DeleteDB change the cache; all others are
		// ignored.
		if (entity instanceof MovieFileEntity) {
			MovieFileEntity mFile = (MovieFileEntity) entity;
			if (eventType == AMModelEvent.EventType.Insert) {
				// The result is discarded; the inserted file is cached under its file UUID.
				this.toVideoInfoEntity(mFile);
				// ConcurrentHashMap rejects null keys and values, so both the path and the UUID
				// must be non-null here; inserting an already-cached path overwrites its UUID.
				filePathHash.put(mFile.getFilePath(), mFile.getFileUUID());
			} else if (eventType == AMModelEvent.EventType.DeleteDB) {
				String docId = filePathHash.get(mFile.getFilePath());
				// The entry is removed only when a non-empty UUID is cached for the path.
				if(Utils.isNotEmpty(docId)){
					filePathHash.remove(mFile.getFilePath());
				}

				logger.debug("CacheService : Deleted : " + mFile.getFilePath());

			}
		}
	}

	private VideoInfoEntity toVideoInfoEntity(MovieFileEntity mFile) {

		VideoInfoEntity basicInfo = new VideoInfoEntity();
		basicInfo.setFilePath(mFile.getFilePath());
		basicInfo.setFileUUID(mFile.getFileUUID());
		basicInfo.setVideoLengthFile(mFile.getVideoLengthFile());

		basicInfo.setV_c_n(mFile.getMetaVideoCodec());
		basicInfo.setA_c_n(mFile.getMetaAudioCodec());
		basicInfo.setScreenSize(mFile.getMetaScreenSize());
		basicInfo.setMetaEncoder(mFile.getMetaEncoder());

		return basicInfo;
	}

	public synchronized List<String> getActorTagList(String mediaType, boolean reload) {
		if (reload) {

			// The old list is cleared before the reference is replaced, so a list returned by an
			// earlier call becomes empty rather than stale.
			actorTagList.clear();
			actorTagList = AMDB.getActorDB().getAllTagList(mediaType);
		}
		return actorTagList;
	}

	public synchronized List<String> getActorTagList(){

		return actorTagList;
	}

	public List<String> removeActorTag(String tagName){

		// Removes only the first matching tag and returns the live list.
		actorTagList.remove(tagName);
		return actorTagList;
	}

	public List<String> addActorTag(String tagName){

		// For example, adding c to [b,d] gives [b,c,d]; a duplicate leaves the list unchanged and
		// skips the sort.
		if(!actorTagList.contains(tagName)){
			actorTagList.add(tagName);
			Collections.sort(actorTagList);
		}
		return actorTagList;
	}


	public static void main(String[] args) {

		// Prints 2, true, 0 and 2: get on a missing key returns an empty list and adds no entry.
		ListMultimap<String, String> map = ArrayListMultimap
				.create();
		map.put("111", "123");
		map.put("111", "124");
		map.get("111");

		System.out.println(map.size());
		System.out.println(map.containsEntry("111", "123"));
		System.out.println(map.get("333").size());
		System.out.println(map.size());

	}

}
