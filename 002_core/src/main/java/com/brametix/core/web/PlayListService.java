/*
 * Keeps a single play list as an insertion-ordered map from each source entity to the movie file
 * it plays. A movie file maps to itself; a timeline entry maps to the file found by its media id.
 * Positions follow insertion order, so indexOf and get copy the map on each call. A second map
 * caches resolved files by UUID so later timeline lookups can skip the database.
 */
package com.brametix.core.web;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.services.events.IEventBroker;

public class PlayListService implements IPlayListService {
	private static PlayListService INSTANCE;
	private IEventBroker eventBroker;
	public static IPlayListService getInstance() {
        if (INSTANCE == null) {
        	INSTANCE = new PlayListService();
        }
        return INSTANCE;
    }
	
	/**
	 * Pairs a source entity with its movie file; get and add create a new instance on each call,
	 * so items are matched through srcItem, not by identity.
	 */
	public static class PlayItem{
		public AMEntity srcItem;
		public MovieFileEntity movieFile;
		
		public PlayItem(AMEntity srcItem, MovieFileEntity fileItem) {
			this.srcItem = srcItem;
			this.movieFile = fileItem;
		}
		public MovieFileEntity getMovieFileEntity() {
			return this.movieFile;
		}
		
		public boolean isTimeline() {
			return srcItem instanceof TimelineEntity ;
		}
		
		public long getStartTime() {
			if(srcItem instanceof TimelineEntity) {
				TimelineEntity timeline = (TimelineEntity)srcItem;
				return timeline.getTimeMs();
			}
			
			return 0;
		}
		
		public String getTitle() {
			if(srcItem instanceof TimelineEntity) {
				TimelineEntity timeline = (TimelineEntity)srcItem;
				return " [" + timeline.getTimeStr() + "] " + movieFile.getFileFullName();
			} else {
				if(Utils.isNotEmpty(movieFile.getTitle())) {
					return " " + movieFile.getTitle();
				} else {
					return " " + movieFile.getFileFullName();
				}
			}
		}
	}
	
	/**
	 * Insertion order defines play positions; putting a key that is already present replaces its
	 * file but keeps its original position.
	 */
	Map<AMEntity, MovieFileEntity> playMap = new LinkedHashMap<>();
	Map<String, MovieFileEntity> fileIdMap = new HashMap<>();
	
	/**
	 * 재생목록
	 */
	public <T extends AMEntity> void addAll(List<T> _playList) {
		// The first element's type picks the handler, so the list is expected to hold one kind of
		// entity; a list that starts with any other type adds nothing.
		if(_playList.isEmpty()) return ;
		
		if(_playList.get(0) instanceof MovieFileEntity) {
			addAllMovie((List<MovieFileEntity>)_playList);
		} else if(_playList.get(0) instanceof TimelineEntity) {
			addAllTimline((List<TimelineEntity>)_playList);
		}
	}
	
	public void addAllMovie(List<MovieFileEntity> _playList) {
		if(_playList.isEmpty()) return ;
		
		for(MovieFileEntity entity : _playList) {
			playMap.put(entity, entity);
		}
	};
	
	public void addAllTimline(List<TimelineEntity> _playList) {
		if(_playList.isEmpty()) return ;
		
		// Media ids are gathered without repeats so that all files come back from one database
		// call; timeline entries whose file is not found are skipped.
		List<String> fileIdList = new ArrayList<>();
		for(TimelineEntity entity : _playList) {
			String fileId = entity.getMediaId();
			if(!fileIdList.contains(fileId)) {
				fileIdList.add(entity.getMediaId());
			}
		}
		
		Map<String, MovieFileEntity> mFileMap = AMDB.getMovieFileDB().getMovieFileListFromUUID(fileIdList);
		for(TimelineEntity entity : _playList) {
			String fileId = entity.getMediaId();
			MovieFileEntity mFile = mFileMap.get(fileId);
			if(mFile != null) {
				playMap.put(entity, mFile);
			}
		}
	};
	
	public void clear() {
		playMap.clear();
		fileIdMap.clear();
	}
	
	public PlayItem add(AMEntity entity) {
		PlayItem playItem =null;

		// An entity already in the list is not resolved again; its stored file is wrapped in a new
		// PlayItem.
		if(!playMap.containsKey(entity)) {
			if(entity instanceof MovieFileEntity) {
				MovieFileEntity mFile = (MovieFileEntity)entity;
				playMap.put(entity, mFile);
				playItem = new PlayItem(entity, mFile);
				
			} else if(entity instanceof TimelineEntity) {
				TimelineEntity timeline = (TimelineEntity)entity;
				String fileId = timeline.getMediaId();
				MovieFileEntity mFile = fileIdMap.get(fileId);
				// The cache is checked first and the database second; if neither yields a file,
				// nothing is stored and null is returned.
				if(mFile == null) {
					mFile = AMDB.getMovieFileDB().getMovieFileOneFromUUID(timeline.getMediaId());
				}
				
				if(mFile != null) {
					playMap.put(entity, mFile);
					playItem = new PlayItem(entity, mFile);
				}
			}
		} else {
			MovieFileEntity mFile = playMap.get(entity);
			playItem = new PlayItem(entity, mFile);
		}
		
		// The file is cached under its own UUID while timeline lookups use the media id, so the
		// cache hits only when those two values match.
		if(playItem != null) {
			String fileId = playItem.getMovieFileEntity().getFileUUID();
			if(!fileIdMap.containsKey(fileId)) {
				fileIdMap.put(fileId, playItem.getMovieFileEntity());
			}
		}
		return playItem;
	}
	
	/**
	 * Resolves an item the same way add does, including filling the file cache, but never stores
	 * it, so contains, indexOf and size don't see it.
	 */
	public PlayItem makePlayItem(AMEntity amEntity) {
		PlayItem playItem = null;
		if(amEntity instanceof MovieFileEntity) {
			MovieFileEntity mFile = (MovieFileEntity)amEntity;
			playItem = new PlayItem(amEntity, mFile);
			
		} else if(amEntity instanceof TimelineEntity) {
			TimelineEntity timeline = (TimelineEntity)amEntity;
			String fileId = timeline.getMediaId();
			MovieFileEntity mFile = fileIdMap.get(fileId);
			if(mFile == null) {
				mFile = AMDB.getMovieFileDB().getMovieFileOneFromUUID(timeline.getMediaId());
			}
			
			if(mFile != null) {
				playItem = new PlayItem(amEntity, mFile);
			}
		}
		
		if(playItem != null) {
			String fileId = playItem.getMovieFileEntity().getFileUUID();
			if(!fileIdMap.containsKey(fileId)) {
				fileIdMap.put(fileId, playItem.getMovieFileEntity());
			}
		}
		return playItem;
	}
	
	public boolean contains(PlayItem entity) {
		return playMap.containsKey(entity.srcItem);
	}

	public int size() {
		return playMap.size();
	}

	public int indexOf(PlayItem entity) {
		List<AMEntity> entries = new ArrayList<>(playMap.keySet());
	    return entries.indexOf(entity.srcItem);    
	}

	/**
	 * Valid indexes run from 0 to size()-1; any other index throws IndexOutOfBoundsException from
	 * the copied list.
	 */
	public PlayItem get(int index) {
		 List<Map.Entry<AMEntity, MovieFileEntity>> entries =
				 new ArrayList<>(playMap.entrySet());
	     Map.Entry<AMEntity, MovieFileEntity> e =  entries.get(index);
	     return new PlayItem(e.getKey(), e.getValue());
	}

	/**
	 * Only the list entry is removed; the file cache and the current play item are left as they
	 * are.
	 */
	public void remove(PlayItem entity) {
		playMap.remove(entity.srcItem);
	}
	
	@Override
	public IEventBroker getEventBroker() {
		return eventBroker;
	}

	@Override
	public void setEventBroker(IEventBroker eventBroker) {
		this.eventBroker = eventBroker;
	}

	@Override
	public void sendEvent(String topic, Object obj) {
		if(eventBroker != null) {
			eventBroker.post(topic, obj);
		}
	}
	
	@Override
	public List<MovieFileEntity> getPlayList() {
		return new ArrayList<>(playMap.values());
	}
	
	private PlayItem playItem;
	public PlayItem getPlayItem() {
		return playItem;
	}

	public void setPlayItem(PlayItem playItem) {
		this.playItem = playItem;
	}

	/**
	 * With keys A, B, C and B as the current item this returns 1, and after remove(A) it returns
	 * 0; it returns -1 when no item is current or B is no longer in the list.
	 */
	public int getPlayItemIndex() {
		return playItem == null ? -1 : indexOf(playItem);
	}
}
