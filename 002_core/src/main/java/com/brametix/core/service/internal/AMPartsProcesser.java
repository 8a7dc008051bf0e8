/*
 * Base class for per-perspective helpers that open, create and hide workbench parts by descriptor
 * id. After injection, postConstruct places the window context under the application context and
 * takes the part service from it. Every show call ends in the four-argument showPart. That method
 * records the id, finds or creates the part, renders it, may resize a collapsed stack, and then
 * shows or activates the part. Subclasses map entities to descriptor ids and use showPartsIdList
 * in hideParts to decide which parts to keep.
 */
package com.brametix.core.service.internal;

import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.model.type.PerspectiveType;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AMPartsProcesser {
private static final Logger logger = LoggerFactory.getLogger(AMPartsProcesser.class);
	
	/**
	 * Holds the descriptor ids shown since postConstruct, with no duplicates. Subclasses treat
	 * each entry as a prefix of part element ids that must stay visible.
	 */
	protected List<String> showPartsIdList = new ArrayList<>();
	protected @Inject MApplication application;
	protected @Inject EModelService modelService;
	protected @Inject EPartService partService;
	protected PerspectiveType perspectiveType;
	
	public AMPartsProcesser(PerspectiveType _perspectiveType) {
		perspectiveType = _perspectiveType;
	}
	
	@PostConstruct
	public void postConstruct() {
		// Child 0 of the application must be a trimmed window, or the cast fails. Activating that
		// branch lets the part service looked up below resolve against the window, and it replaces
		// the injected service.
		IEclipseContext _context = application.getContext();
		MTrimmedWindow window = (MTrimmedWindow) application.getChildren().get(0);
		IEclipseContext windowContext = window.getContext();
		_context.activate();
		windowContext.setParent(_context);
		windowContext.activateBranch();
		partService = windowContext.get(EPartService.class);
		showPartsIdList.clear();
	}
	
	public PerspectiveType getPerspectiveType() {
		return perspectiveType;
	}
	
	public abstract MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active);
	/**
	 * Adds the event part's descriptor id to the keep list so hideParts spares it. It then
	 * delegates with no container and areaPercent -1, which makes checkZeroContaier return at
	 * once.
	 */
	public MPart showPart(MPart evenMPart, String _partId, boolean active) {
		if(evenMPart != null) {
			String eventSrcId = PartsHelper.getPartDescId(evenMPart);
			if(!showPartsIdList.contains(eventSrcId)) {
				showPartsIdList.add(eventSrcId);
			}
		}
		return showPart(_partId, "", -1, active);
	}
	
	public abstract void hideParts(AMEntity inputEntity);

	public MPart showPart(AMEntity inputEntity, String partDescId, String containerId, int areaPercent, boolean activate) {
		if(inputEntity != null) {
			hideParts(inputEntity);
		}
		return showPart(partDescId, containerId, areaPercent, activate);
	}

	public MPart showPart(String partDescId, String containerId, int areaPercent, boolean activate) {
		if(!showPartsIdList.contains(partDescId)) {
			showPartsIdList.add(partDescId);
		}
		
		// InfoActPart descriptors may reuse a fixed part. For every other id the lookup excludes
		// fixed parts, and a fixed match is replaced by a newly created part.
		boolean isActInfoPart = partDescId.startsWith("com.brametix.movie.partdescriptor.InfoActPart");
		
		boolean exceptFixedPart = !isActInfoPart;
		MPart part = PartsHelper.findPart(application, modelService, partDescId, exceptFixedPart);
		
		
		if(part == null) {
			part = PartsHelper.createPart(application, modelService, partService, partDescId, containerId, areaPercent);
		}else {
			if(!isActInfoPart && PartsHelper.isFixedPart(part)) {
				part = PartsHelper.createPart(application, modelService, partService, partDescId, containerId, areaPercent);
			}
		}
		
		if(part == null) {
			logger.error("can not create part : " + partDescId);
			return null;
		}
		
		// Failures while rendering or resizing are only logged at debug level, so the part is
		// still shown below.
		try {
			if(!part.isToBeRendered()) partService.showPart(part, EPartService.PartState.CREATE);
			
			checkZeroContaier(part, areaPercent);
			
		}catch (Exception e) {
			logger.debug(partDescId + " error : " + e.getMessage());
		}
		
		if(activate) {
			partService.showPart(part,  EPartService.PartState.ACTIVATE);
		}else {
			partService.showPart(part,  EPartService.PartState.VISIBLE);
		}
		return part;
	}
	/**
	 * Acts only when areaPercent is positive and the parent stack has container data "0". In a
	 * sash with exactly two children, the percent is scaled to a total of 10000: areaPercent 30
	 * gives the stack "3000" and its sibling "7000".
	 */
	private static void checkZeroContaier(MPart part, int areaPercent) {
		if(areaPercent <= 0) return;
		
		MElementContainer<MUIElement> containerStack = part.getParent();
		// a collapsed ("0") stack gets the requested share of a two-child sash
		if("0".equals(containerStack.getContainerData())) {
			MElementContainer<MUIElement> sash = containerStack.getParent();
			List<MUIElement> siblings = sash.getChildren();
			
			String containerData = "";
			if(areaPercent > 0) {
				containerData = areaPercent * 100 + "";
			}
			
			if(siblings.size() == 2) {
				int selfData = Integer.parseInt(containerData);
				int anotherData = 10000 - selfData;
				for(MUIElement sibling : siblings) {
					if(sibling == containerStack) {
						sibling.setContainerData(String.valueOf(selfData));
					}else {
						sibling.setContainerData(String.valueOf(anotherData));
					}
				}
				
				containerStack.setToBeRendered(false);
				containerStack.setToBeRendered(true);
			}
		}
	}
	/**
	 * When force is true, the two-argument hidePart overload is used. An id with no matching part
	 * does nothing.
	 */
	public void hidePart(String partDescId, boolean force) {
		MPart part = PartsHelper.findPart(application, modelService, partDescId);
		if (part != null) {
			if(force) {
				partService.hidePart(part, force);
			}else {
				partService.hidePart(part);
			}
		}
	}
	
	/**
	 * Finds the part by id, or builds one from the bundle class id, and appends it to the stack
	 * named containerId unless it is already a child. Returns null after logging when no element
	 * has that id.
	 */
	public MPart showDynamicPart(String id, String budleClassId, String label, String containerId) {
		MPart part = PartsHelper.findPart(application, modelService, id);
		if(part == null) {
			System.out.println("xxxxx");
			part = PartsHelper.createDynamicPart(id, budleClassId, label);
		}
		MPartStack containerStack = (MPartStack) modelService.find(containerId, application);
		if(containerStack == null) {
			logger.error("container can not find : " + containerId +"," + id);
			return null;
		}
		if(!containerStack.getChildren().contains(part)) {
			System.out.println("dfsdf");
			containerStack.getChildren().add(part);
		}
		
		return part;
	}
}
