/*
 * Keeps a back/forward history of up to 20 selected entities of seven navigable types and replays
 * them as selection events. setActiveEntity records a selection and moves the cursor to the newest
 * entry. forward and backward move the cursor, post the entity found there on the selected-entity
 * topic, and then post this service on the forward/backward topic so listeners can read hasForward
 * and hasBackward. The static instance is only set after dependency injection creates the service.
 */
package com.brametix.core.service;

import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.DateEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.type.MediaType;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;

@Creatable
@Singleton
public class AMHistoryService {

	private static AMHistoryService INSTANCE;

	@Inject
	private IEventBroker eventBroker;

	/**
	 * Ordered oldest first, so the last element is the most recently activated entity.
	 */
	private List<AMEntity> history = new ArrayList<AMEntity>();
	boolean hasForward = false;
	boolean hasBackward = false;
	/**
	 * Navigation moves this cursor without reordering the list.
	 */
	int currentIndex = 0;

	@PostConstruct
	private void initialize() throws Exception {
		AMHistoryService.INSTANCE = this;
	}

	public static AMHistoryService getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the newest entry, not the one under the cursor, so the two differ after backward;
	 * returns null when the history is empty.
	 */
	public AMEntity getRecentEntity() {
		if (!history.isEmpty()) {
			return history.get(history.size() - 1);
		}
		return null;
	}

	public void setActiveEntity(AMEntity activeEntity) {

		// Any entity not of a history type is ignored, and so is null, because instanceof is false
		// for null.
		if (!this.isHistoryEntity(activeEntity)) {
			return;
		}

		this.currentIndex = history.size() - 1;

		// A known entity is moved to the end instead of duplicated. For example, [A,B,C] after
		// selecting B becomes [A,C,B] with cursor 2, hasBackward true and hasForward false.
		if (!history.contains(activeEntity)) {
			history.add(activeEntity);
			// Adding a 21st entry drops the oldest one.
			if (history.size() > 20) {
				history.remove(0);
			}
		} else {
			history.remove(activeEntity);
			history.add(activeEntity);
		}
		this.currentIndex = history.size() - 1;
		this.refreshForwardAndBackward(this.currentIndex);

	}

	public void forward() {
		currentIndex = currentIndex + 1;
		this.refreshForwardAndBackward(currentIndex);

		// Past the end, the cursor is clamped back and nothing is posted; the flags were refreshed
		// with the out-of-range index, which still gives hasForward false.
		if (history.size() <= currentIndex) {
			currentIndex = history.size() - 1;
			return;
		}
		AMEntity forwardEntity = history.get(currentIndex);
		this.sendEventForHistoryActivity(forwardEntity);
		this.eventBroker.post("TOPIC_BRAMETIX/FORWARD_BACKWARD", this);

	}

	public boolean hasForward() {
		return hasForward;
	}

	public void backward() {
		// With size 3 and cursor 2, the cursor becomes 1, both flags become true and the entity at
		// index 1 is posted. From cursor 0 it goes to -1, is clamped to 0, and nothing is posted.
		currentIndex = currentIndex - 1;
		this.refreshForwardAndBackward(currentIndex);
		if (currentIndex < 0) {
			currentIndex = 0;
			return;
		}
		AMEntity backwordEntity = history.get(currentIndex);
		this.sendEventForHistoryActivity(backwordEntity);
		this.eventBroker.post("TOPIC_BRAMETIX/FORWARD_BACKWARD", this);

	}

	public boolean hasBackward() {
		return hasBackward;
	}

	/**
	 * For an empty list, size minus one is -1, so hasForward is false for any index of -1 or more.
	 */
	private void refreshForwardAndBackward(int currentIndex) {
		if (currentIndex >= history.size() - 1) {
			hasForward = false;
		} else {
			hasForward = true;
		}
		if (currentIndex <= 0) {
			hasBackward = false;
		} else {
			hasBackward = true;
		}
	}

	private void sendEventForHistoryActivity(AMEntity historyActivity) {
		if (this.isHistoryEntity(historyActivity)) {
			this.eventBroker.post("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", historyActivity);
		}
	}

	public boolean isHistoryEntity(AMEntity entity) {
		if ((entity instanceof DateEntity) || (entity instanceof MyFileFolder) || (entity instanceof MyTreeNodeEntity)
				|| (entity instanceof ActorEntity) || (entity instanceof SeriesEntity)
				|| (entity instanceof CategoryEntity) || (entity instanceof StudioEntity)) {
			return true;
		}
		return false;
	}

	/**
	 * A media type change clears all history and resets the cursor.
	 */
	@Inject
	@Optional
	public void mediaTypeChangeEvent(@UIEventTopic("TOPIC_BRAMETIX/CHANGED_MediaType") MediaType mediaType) {

		this.history.clear();
		this.currentIndex = 0;
		this.hasForward = false;
		this.hasBackward = false;
		// Posting the service lets forward/backward controls pick up both cleared flags.
		this.eventBroker.post("TOPIC_BRAMETIX/FORWARD_BACKWARD", this);
	}

}
