/*
 * Base for injected workbench parts that show entities of one media type. Each part records the
 * perspective that is active when it is constructed. Selection events, whether they carry one
 * entity or a list, and direct sendEntity calls all go through one filter that forwards them to
 * the subclass only while that perspective is active.
 */
package com.brametix.core.parts;

import com.brametix.conf.ConfigManager;
import com.brametix.entity.AMEntity;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.PerspectiveType;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public abstract class AMPart<T extends AMEntity> {
    @Inject
    protected MPart mPart;

    protected MediaType mediaType;
    private String partID = "";
    protected AMEntity entity;
	/**
	 * Stays Main until postConstruct replaces it with the active perspective.
	 */
	protected PerspectiveType ownerPerspective=PerspectiveType.Main;
    
    public void setMediaType(MediaType newMediaType) {
        this.mediaType = newMediaType;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }

    public String getPartID() {
        return partID;
    }

    public void setPartID(String partID) {
        this.partID = partID;
    }

    public MPart getMPart() {
        return this.mPart;
    }

    public AMEntity getAMEntity() {
        return entity;
    }

    public abstract void refresh();

    public List<T> getList() {
		return new ArrayList<>();
	}
    
    @PostConstruct
	public void postConstruct(EPartService pService) {
    	ownerPerspective=ConfigManager.instance().getActivePersective();
	}
    
    @Inject
    @Optional
    public void allMovieDBLoading(@UIEventTopic("TOPIC_BRAMETIX/ALL_DATA_LOADING") AMEntity entity) {
    }

    @Inject
    @Optional
	public void receiveEvent(@UIEventTopic("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM") AMEntity entity) {
		if(entity==null) {
			return;
		}
		
		List<Object> entityList=new ArrayList<Object>();
		entityList.add(entity);
		_receiveSelectedEntity(entityList);
	}
    
    /**
     * Shares its topic with the single-entity overload; injection picks the method whose parameter
     * type matches the event payload. Null or empty lists are dropped.
     */
    @Inject
    @Optional
	public void receiveEvent(@UIEventTopic("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM") List<Object> entityList) {
		if(entityList==null || entityList.isEmpty()) {
			return;
		}
		_receiveSelectedEntity(entityList);
	}

    private void _receiveSelectedEntity(List<Object> entityList) {
    	PerspectiveType activePersp=ConfigManager.instance().getActivePersective();
    	
		if (this.ownerPerspective != activePersp) {
			return;
		}
		
		// Only the first element is type-checked and has its event part id cleared; the whole list
		// is still passed on.
		Object entity=entityList.get(0);
		if(entity instanceof AMEntity) {
			((AMEntity) entity).setEventPartId("");
			receiveSelectedEntity(entityList);
		}
	}
    
	protected abstract void receiveSelectedEntity(List<Object> entityList);

    /**
     * Bypasses the event broker but still goes through the perspective filter, so a call while
     * another perspective is active does nothing.
     */
    public void sendEntity(AMEntity entity) {
		if(entity==null) {
			return;
		}
		
		List<Object> entityList=new ArrayList<Object>();
		entityList.add(entity);
		_receiveSelectedEntity(entityList);
	}

}
