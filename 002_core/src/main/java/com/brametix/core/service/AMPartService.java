/*
 * Routes part show, hide and activate requests either to the E4 part service or to a parts
 * processor that PartsProcesserFactory resolves from the injected context on each call.
 * Entity-based showPart overloads first record the entity in AMHistoryService; descriptor-ID
 * overloads skip the history and fill in an empty container ID, an area percent of -1, and no
 * activation unless one is given. When no processor is found, showPart returns null. Selections
 * are announced on the selected-entity topic only after the part is shown.
 */
package com.brametix.core.service;

import com.brametix.core.service.partprocesser.AbstractPartsProcesser;
import com.brametix.entity.AMEntity;
import com.brametix.util.benchmark.BenchmarkTimer;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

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

public class AMPartService implements IAMPartService {


	private static final Logger logger = LoggerFactory.getLogger(AMPartService.class);

	@Inject
	IEclipseContext context;

	@Inject
	MApplication application;

	@Inject
	EModelService modelService;

	@Inject
	EPartService partService;

	@Inject
	IEventBroker eventBroker;

	@Inject
	AMHistoryService historyService;


	@PostConstruct
	public void init() {

		logger.debug(">>> AMPartService init");
	}

	/**
	 * All later hide and activate calls go through the part service set here instead of the
	 * injected one.
	 */
	@Override
	public void setEPartService(EPartService partService) {

		this.partService = partService;
	}

	/**
	 * Any part posted on the hide-part topic is hidden with force; a null part is ignored.
	 */
	@Inject
	@Optional
	public void getEvent(@UIEventTopic("TOPIC_BRAMETIX/HIDEPART") MPart part) {

		this.hidePart(part,true);
	}

	@Override
	public  void hidePart(MPart part) {

		this.hidePart(part,false);
	}

	@Override
	public  void hidePart(MPart part, boolean force) {

		if (part != null) {
			partService.hidePart(part, force);
		}
	}

	@Override
	public  void hidePart(String partDescId, boolean force) {

		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();
		// When no part matches the descriptor ID, nothing is hidden.
		MPart part = PartsHelper.findPart(application, modelService, partDescId);

		if (part != null) {
			// With force false, the single-argument hidePart is used, which E4 treats as a
			// non-forced hide.
			if(force){
				partService.hidePart(part, force);
			} else {
				partService.hidePart(part);
			}
		}
		bm.stop();
	}

	@Override
	public  void selectedEntity(AMEntity entity, boolean isActive) {

		this.selectedEntity(null, entity, isActive);
	}

	/**
	 * The show happens first, so history is already updated when listeners on the selected-entity
	 * topic react. The event is still posted when the entity is null and showPart returns early.
	 */
	@Override
	public  void selectedEntity(MPart evenMPart, AMEntity entity, boolean isActive) {

		this.showPart(evenMPart, entity, isActive);
		eventBroker.post("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", entity);
	}

	@Override
	public MPart showPart(MPart evenMPart, AMEntity inputEntity) {

		return showPart(evenMPart, inputEntity, false);
	}

	@Override
	public MPart showPart(AMEntity inputEntity, boolean active) {

		return showPart(null, inputEntity, active);
	}

	@Override
	public MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active) {

		// A null entity returns before the history is touched; setActiveEntity itself ignores
		// entity types it does not track.
		if(inputEntity == null) return null;
		historyService.setActiveEntity(inputEntity);

		AbstractPartsProcesser partsProcesser = PartsProcesserFactory.getPartsProcesser(context);
		MPart part = null;
		if (partsProcesser != null) {
			part = partsProcesser.showPart(evenMPart, inputEntity, active);
		}

		return part;

	}

	/**
	 *
	 * @param partDescId
	 * @param active true: force active
	 */
	@Override
	public MPart showPart(String partDescId, boolean active) {

		// Passes the same empty container ID and -1 area percent defaults that the other short
		// overloads use.
		return showPart(null, partDescId, "", -1, active);
	}

	@Override
	public MPart showPart(String partDescId, String containerId, int areaPercent) {

		return showPart(null, partDescId, containerId, areaPercent, false);
	}

	@Override
	public MPart showPart(AMEntity eventEntity, String partDescId, boolean active) {

		return showPart(eventEntity, partDescId, "", -1, active);
	}

	@Override
	public MPart showPart(AMEntity eventEntity, String partDescId, String containerId, int areaPercent) {

		return showPart(eventEntity, partDescId, containerId, areaPercent, false);
	}

	@Override
	public MPart showPart(AMEntity eventEntity, String partDescId, String containerId, int areaPercent, boolean activate) {

		// Unlike the entity-only variant, this records nothing in history; eventEntity may be
		// null.
		AbstractPartsProcesser partsProcesser = PartsProcesserFactory.getPartsProcesser(context);
		MPart part = null;
		if (partsProcesser != null) {
			part = partsProcesser.showPart(eventEntity, partDescId, containerId, areaPercent, activate);
		}

		return part;

	}

	@Override
	public MPart onlyShowPart(String partDescId, boolean activate) {

		AbstractPartsProcesser partsProcesser = PartsProcesserFactory.getPartsProcesser(context);
		MPart part = null;
		if (partsProcesser != null) {
			// Calls the processor's four-argument showPart with no entity at all, instead of the
			// five-argument form with a null entity.
			part = partsProcesser.showPart(partDescId, "", -1, activate);
		}

		return part;
	}

	@Override
	public void activate(MPart part) {
		// A null part is ignored.
		if (part != null) {
			partService.activate(part);
		}
	}

}
