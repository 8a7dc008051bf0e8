/*
 * Contract for a play list that maps source entities, either movie files or timeline entries, to
 * the movie files they play. Entries are addressed by position, and the list also tracks a current
 * play item and posts events through an IEventBroker.
 */
package com.brametix.core.web;

import com.brametix.core.web.PlayListService.PlayItem;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.javacv.entity.TimelineEntity;

import java.util.List;

import org.eclipse.e4.core.services.events.IEventBroker;

public interface IPlayListService {
	void clear();

	public abstract <T extends AMEntity> void addAll(List<T> playList);

	void addAllMovie(List<MovieFileEntity> playList);

	void addAllTimline(List<TimelineEntity> playList);

	/**
	 * In the implementation, add stores the entity and returns its item, while makePlayItem only
	 * builds the item and does not store it.
	 */
	PlayItem add(AMEntity entity);
	PlayItem makePlayItem(AMEntity entity);

	boolean contains(PlayItem entity);

	int size();

	int indexOf(PlayItem entity);

	PlayItem get(int index);

	void remove(PlayItem entity);
	
	List<MovieFileEntity> getPlayList();
	IEventBroker getEventBroker();
	void setEventBroker(IEventBroker eventBroker);
	void sendEvent(String topic, Object obj);

	PlayItem getPlayItem();
	void setPlayItem(PlayItem playItem);
	int getPlayItemIndex();
}
