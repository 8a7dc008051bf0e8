/*
 * Base for workbench parts that show entities of one media type and react to selection events from
 * the event broker. On construction the part records the perspective that is active at that
 * moment. Each incoming selection, whether a single entity or a list, goes through one private
 * filter. The filter drops the selection unless that same perspective is still active and the
 * first element is an entity. If the selection passes, the first entity's event part id is reset
 * to an empty string and the subclass's receiveSelectedEntity handles the list. sendEntity feeds
 * the same path directly, without the broker.
 */
package com.brametix.core.parts;

import com.brametix.entity.AMEntity;
import com.brametix.model.preferences.AMPropService;
import com.brametix.model.type.MediaType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public abstract class AMPart<T extends AMEntity> {

	protected MediaType mediaType;
	private String partID = "";
	/**
	 * Holds an empty string until postConstruct runs, so a selection that arrives earlier is
	 * compared against an empty id.
	 */
	protected String ownerPerspective = "";
		
	@Inject
	protected MPart mPart;

	/**
	 * Set MediaType
	 * @param newMediaType
	 */
	public void setMediaType(MediaType newMediaType){
		mediaType = newMediaType;
	}
	
	/**
	 * Get MediaType
	 * @return mediaType
	 */
	public MediaType getMediaType(){
		return mediaType;
	}
	
	/**
	 * Get PartID
	 * @return
	 */
	public String getPartID() {
		return partID;
	}

	/**
	 * Set PartID
	 * @param partID
	 */
	public void setPartID(String partID) {
		this.partID = partID;
	}
	
	/**
	 * Get MPart
	 * @return MPart
	 */
	public MPart getMPart(){
		return mPart;
	}
	
	/**
	 * Refresh
	 */
	public abstract void refresh();
	
	/**
	 * Get Entity List
	 * @return list
	 */
	public List<T> getList(){
		// The default gives a new empty list on each call; subclasses override it to return the
		// entities they show.
		return new ArrayList<T>();
	}
	
	
	/**
	 * Post construct
	 * @param pService
	 */
	@PostConstruct
	public void postConstruct(EPartService pService){
		ownerPerspective = AMPropService.getInstance().getActivePerspectiveID();
	}
	
	@SuppressWarnings("unused")
	@Inject
	@Optional
	public void allMovieDBLoading(@UIEventTopic("TOPIC_BRAMETIX/ALL_DATA_LOADING") AMEntity entity){
		
	}
	
	/**
	 * The selection topic can carry either a single entity or a list, so two receiveEvent
	 * overloads subscribe to it, one for each payload shape; a single entity is wrapped in a
	 * one-element list.
	 */
	@Inject
	@Optional
	public void receiveEvent(@UIEventTopic("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM") 
			AMEntity entity){
		if(entity==null)return;
		List<Object> entityList = new ArrayList<Object>();
		entityList.add(entity);
		_receiveSelectedEntity(entityList);
	}
	
	@SuppressWarnings("unchecked")
	@Inject
	@Optional
	public void receiveEvent(@UIEventTopic("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM") 
			List<Object> entityList){
		if(entityList==null || entityList.isEmpty()) return;
		_receiveSelectedEntity(entityList);
	}
	
	private void _receiveSelectedEntity(List<Object> entityList){
		String activePersp = AMPropService.getInstance().getActivePerspectiveID();
		// Parts that belong to another perspective ignore the selection, so only the parts of the
		// visible perspective react.
		if ( !ownerPerspective.equals(activePersp) ) {
			return;
		}
		
		// Only the first element decides whether the list is accepted, and only it has its event
		// part id cleared; later elements are passed on unchecked.
		Object entity = entityList.get(0);
		if (entity instanceof AMEntity) {
			((AMEntity)entity).setEventPartId("");
			receiveSelectedEntity(entityList);
		}
	}
	
	/**
	 * Runs only after the perspective and first-element checks have passed; the list is never
	 * empty here, since every caller above supplies at least one element.
	 */
	protected abstract void receiveSelectedEntity( List<Object> entities);
	
	/**
	 * Send Selected Entity
	 */
	public void sendEntity(AMEntity entity){
		if(entity==null)return;
		List<Object> entityList = new ArrayList<Object>();
		entityList.add(entity);
		_receiveSelectedEntity(entityList);
	}
}
