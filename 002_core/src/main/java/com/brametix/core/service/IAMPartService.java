/*
 * Declares part operations that work either by entity or by part descriptor ID. In AMPartService,
 * entity-based shows also record navigation history and selections are broadcast after showing.
 * Short overloads delegate to the longer ones with default container and area values.
 */
package com.brametix.core.service;

import com.brametix.entity.AMEntity;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public interface IAMPartService {

	public void setEPartService(EPartService partService);

	public void hidePart(MPart part);

	public void hidePart(MPart part, boolean force);

	public void hidePart(String partDescId, boolean force);

	/**
	 * In AMPartService, both selectedEntity forms show the entity's part and then post it on the
	 * selected-entity topic.
	 */
	public void selectedEntity(AMEntity entity, boolean isActive);

	public void selectedEntity(MPart evenMPart, AMEntity entity, boolean isActive);

	public MPart showPart(MPart evenMPart, AMEntity inputEntity);

	public MPart showPart(AMEntity inputEntity, boolean active);

	public MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active);

	public MPart showPart(String partDescId, boolean active);

	public MPart showPart(String partDescId, String containerId, int areaPercent);

	public MPart showPart(AMEntity eventEntity, String partDescId, boolean active);

	public MPart showPart(AMEntity eventEntity, String partDescId, String containerId, int areaPercent);

	public MPart showPart(AMEntity eventEntity, String partDescId, String containerId, int areaPercent, boolean activate);

	/**
	 * In AMPartService, this shows a part by descriptor ID without any entity and without
	 * recording history.
	 */
	public MPart onlyShowPart(String partDescId, boolean active);

	public void activate(MPart part);

}
