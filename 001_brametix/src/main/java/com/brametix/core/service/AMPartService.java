/*
 * Shows, hides and activates workbench parts. Hiding and activation go straight to the e4
 * EPartService. Showing goes to an AMPartsProcesser that PartsProcesserFactory picks for the media
 * type held by AMPropService. Every show method returns null when no processer exists for that
 * media type. Entity-based showPart also records the entity in AMHistoryService. selectedEntity
 * shows a part and then announces the entity on SELECTED_ENTITY_ITEM.
 */
package com.brametix.core.service;

import com.brametix.core.service.internal.AMPartsProcesser;
import com.brametix.entity.AMEntity;
import com.brametix.model.preferences.AMPropService;
import com.brametix.model.type.MediaType;
import com.brametix.util.time.BenchmarkTimer;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AMPartService implements IAMPartService{

	private static final Logger logger =  LoggerFactory.getLogger(AMPartService.class);

	@Inject IEclipseContext context;
	@Inject MApplication application;
	@Inject EModelService modelService;
	@Inject EPartService partService;
	@Inject IEventBroker eventBroker;
	@Inject AMHistoryService historyService;

	@PostConstruct
	 public void init(){
	  logger.debug(">>> AMPartService init");
	 }

	@Override
	public void setEPartService(EPartService partService){
		this.partService = partService;
	}

	@Inject
	@Optional
	public void getEvent(@UIEventTopic("TOPIC_BRAMETIX/HIDEPART") MPart part) {
		hidePart(part,true);
	}

	@Override
	public void hidePart(MPart part){
	    hidePart(part,false);
	}

	@Override
	public void hidePart(MPart part, boolean force){
		if(part!=null){
			// A null part is ignored instead of being handed to the part service.
			partService.hidePart(part,force);
		}
	}

	@Override
	public void hidePart(String partDescId, boolean force) {
		/*--测试耗时时刻--*/
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();

		// The part is looked up by its descriptor id; when none is found nothing is hidden. The
		// timer only brackets the lookup and hide.
		MPart part = PartsHelper.findPart(application, modelService, partDescId);
		if(part!=null){
			// force picks the two-argument overload; otherwise the single-argument one is used.
			if(force){
				partService.hidePart(part, force);
			}else{
				partService.hidePart(part);
			}
		}
		bm.stop();
	}

	@Override
	public void selectedEntity(AMEntity entity, boolean isActive) {
		selectedEntity(null, entity, isActive);
	}
	@Override
	public void selectedEntity(MPart evenMPart, AMEntity entity,boolean isActive) {
		showPart(evenMPart,entity,isActive);
		 /*层级切换后的状态事件通知*/
		eventBroker.post("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", entity);
	}

	@Override
	public MPart showPart(MPart evenMPart,AMEntity inputEntity) {
		return showPart(evenMPart,inputEntity,false);
	}

	@Override
	public MPart showPart(AMEntity inputEntity, boolean active) {
		return showPart(null,inputEntity,false);
	}
	@Override
	public MPart showPart(MPart evenMPart,AMEntity inputEntity, boolean active){
		if(inputEntity==null){
			return null;
		}
		// The entity is recorded before the processer lookup, so history changes even if no part
		// is shown; setActiveEntity keeps only the seven history kinds.
		historyService.setActiveEntity(inputEntity);
		MediaType mediaType = AMPropService.getInstance().getMediaType();
		AMPartsProcesser partsProcesser = PartsProcesserFactory.getPartsProcesser(context,mediaType);
		MPart part=null;
		if(partsProcesser!=null){
			part = partsProcesser.showPart(evenMPart,inputEntity, active);
		}
		return part;
	}
	@Override
	public MPart showPart(String partDescId, boolean activate){
		// An empty container id and -1 area percent are the values these shorter overloads pass
		// when the caller gives none.
		return showPart(null, partDescId, "", -1, activate);
	}
	@Override
	public MPart showPart(String partDescId, String containerId, int areaPercent){
		 return showPart(null, partDescId, containerId, areaPercent, false);
	}
	@Override
	public MPart showPart(AMEntity eventEntity, String partDescId, boolean activate) {
		return showPart(eventEntity, partDescId, "", -1, false);
	}
	@Override
	public MPart showPart(AMEntity eventEntity, String partDescId, String containerId, int areaPercent) {
		return showPart(eventEntity, partDescId, containerId, areaPercent, false);
	}

	@Override
	public MPart showPart(AMEntity eventEntity,String partDescId, String containerId, int areaPercent, boolean activate){
		MediaType mediaType = AMPropService.getInstance().getMediaType();
		AMPartsProcesser partsProcesser = PartsProcesserFactory.getPartsProcesser(context,mediaType);
		MPart part=null;
		if(partsProcesser!=null){
			part = partsProcesser.showPart(eventEntity,partDescId, containerId, areaPercent, activate);
		}
		return part;
	}

	@Override
	public MPart onlyShowPart(String partDescId, boolean activate) {
		MediaType mediaType = AMPropService.getInstance().getMediaType();
		AMPartsProcesser partsProcesser = PartsProcesserFactory.getPartsProcesser(context,mediaType);
		MPart part=null;
		if(partsProcesser!=null){
			part = partsProcesser.showPart(partDescId, "", -1, activate);
		}
		return part;
	}

	/**
	 * 显示part,优先高亮并获得焦点
	 */
	@Override
	public void activate (MPart part){
		if (part != null) {
			partService.activate(part);
		}
	}
}
