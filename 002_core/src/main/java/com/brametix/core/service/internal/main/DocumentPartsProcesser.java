/*
 * Document processor that opens nothing. showPart returns null whether or not Main is the active
 * perspective, and hideParts leaves every part as it is.
 */
package com.brametix.core.service.internal.main;

import com.brametix.config.AMPropService;
import com.brametix.core.service.internal.AMPartsProcesser;
import com.brametix.entity.AMEntity;
import com.brametix.model.type.PerspectiveType;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class DocumentPartsProcesser extends AMPartsProcesser {

	public DocumentPartsProcesser(PerspectiveType perspectiveType) {
		super(perspectiveType);
	}

	@Override
	public MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active) {
		PerspectiveType activePerspective=AMPropService.getInstance().getActivePerspectiveType();
		if(PerspectiveType.Main!=activePerspective) return null;	
		
		return null;
	}

	/**
	 * No part is hidden for any document entity.
	 */
	@Override
	public void hideParts(AMEntity inputEntity) {
	}

}
