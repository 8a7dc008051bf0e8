/*
 * Keeps a back/forward history of at most 20 entities of seven kinds: dates, folders, tree nodes,
 * actors, series, categories and studios. setActiveEntity puts an entity at the end and moves the
 * cursor there. forward and backward step the cursor, post the entity there as the selected item,
 * then post FORWARD_BACKWARD so listeners can read hasForward and hasBackward. A media type change
 * clears the list. getInstance returns the instance the injector last built and is null before
 * that.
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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;

@Creatable
@Singleton
public class AMHistoryService {
	private static AMHistoryService INSTANCE;
	
	@Inject private IEventBroker eventBroker;

	private List<AMEntity> history = new ArrayList<>();
	boolean hasForward=false;
	boolean hasBackward=false;
	/**
	 * Cursor into history; the two flags are derived from it by refreshForwardAndBackward.
	 */
	int currentIndex=0;

	@PostConstruct
	private void initialize() throws Exception {
		INSTANCE = this;
	}

	public static AMHistoryService getInstance() {
		return INSTANCE;
	}
	
	public AMEntity getRecentEntity(){
		if(!history.isEmpty()){
            return history.get(history.size() - 1);
        }
        return null;
	}
	/**
     * 设置当前entity：已存在则移到末尾，否则追加，超过20条时移除最早的一条
     *
     * @param activeEntity
     */
    public void setActiveEntity(AMEntity activeEntity) {
    	if(!isHistoryEntity(activeEntity)){
    		return;
    	}
    	currentIndex = history.size()-1;
        if (!history.contains(activeEntity)) {
            history.add(activeEntity);
            // At 21 entries the oldest, at index 0, is dropped, so the list stays at 20.
            if (history.size() > 20) {
                history.remove(0);
            }
        } else {
        	// Removing and appending moves a visited entity to the end, so each entity appears
        	// once; both calls rely on equals.
        	history.remove(activeEntity);
        	history.add(activeEntity);
        }
        currentIndex = history.size()-1;
        refreshForwardAndBackward(currentIndex);
    }
    public void forward(){
    	currentIndex ++;
    	// Flags are computed from the stepped index before clamping: with 3 entries at index 2,
    	// stepping to 3 clears hasForward, sets hasBackward, then resets to 2 and posts nothing.
    	refreshForwardAndBackward(currentIndex);
    	if(history.size()<=currentIndex){
    		currentIndex=history.size()-1;
    		return;
    	}
    	AMEntity forwardEntity = history.get(currentIndex);
    	sendEventForHistoryActivity(forwardEntity);
    	eventBroker.post("TOPIC_BRAMETIX/FORWARD_BACKWARD", this);
    }

    public boolean hasForward(){
    	return hasForward;
    }
    
    public void backward(){
    	currentIndex--;
    	refreshForwardAndBackward(currentIndex);
    	// From index 0 the step to -1 clears hasBackward, then the cursor returns to 0 with no
    	// event.
    	if(currentIndex<0){
    		currentIndex=0;
    		return;
    	}
    	AMEntity backwordEntity = history.get(currentIndex);
    	sendEventForHistoryActivity(backwordEntity);
    	eventBroker.post("TOPIC_BRAMETIX/FORWARD_BACKWARD", this);
    }
    public boolean hasBackward(){
    	return hasBackward;
    }

	private void refreshForwardAndBackward(int currentIndex) {
		// Forward exists while the cursor is below the last index, backward while above 0; with 5
		// entries at index 2 both are true.
		if(currentIndex>=history.size()-1){
			hasForward = false;
		}else{
			hasForward = true;
		}
		if(currentIndex<=0){
			hasBackward = false;
		}else{
			hasBackward = true;
		}
	}
    private void sendEventForHistoryActivity(AMEntity historyActivity) {
    	if(isHistoryEntity(historyActivity)){
    		eventBroker.post("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", historyActivity);
    	}
	}
	public boolean isHistoryEntity(AMEntity entity){
    	if(entity instanceof DateEntity || entity instanceof MyFileFolder || entity instanceof MyTreeNodeEntity
    			|| entity instanceof ActorEntity
    			|| entity instanceof SeriesEntity	|| entity instanceof CategoryEntity
    			|| entity instanceof StudioEntity){
    		return true;
    	}
    	return false;
    }
    
    @Inject
	@Optional
	public void mediaTypeChangeEvent(@UIEventTopic("TOPIC_BRAMETIX/CHANGED_MediaType") MediaType mediaType) {
    	// currentIndex is left as is; the next setActiveEntity recomputes it from the list size.
    	history.clear();
    	hasForward = false;
    	hasBackward = false;
    	eventBroker.post("TOPIC_BRAMETIX/FORWARD_BACKWARD", this);
    }
}
