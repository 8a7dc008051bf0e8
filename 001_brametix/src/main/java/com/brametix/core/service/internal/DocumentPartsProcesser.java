/*
 * Document processor whose showPart checks whether the Main perspective is active yet returns null
 * either way, so no part is shown, while hideParts does nothing.
 */
package com.brametix.core.service.internal;

import com.brametix.entity.AMEntity;
import com.brametix.model.preferences.AMPropService;
import com.brametix.model.type.PerspectiveType;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

//*****************************************************
//문서 파트 구성
//*****************************************************
public class DocumentPartsProcesser extends AMPartsProcesser{

	public DocumentPartsProcesser(MApplication application, EModelService modelService, EPartService partService) {
		super(application, modelService, partService);
	}

	@Override
	public MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active) {
		// Reads the preference directly, not the activePerspectiveId field set in postConstruct.
		String activePerspectiveId = AMPropService.getInstance().getActivePerspectiveID();
		if (!PerspectiveType.Main.getID().equals(activePerspectiveId)) {
			return null;
		}
		return null;
	}

	@Override
	public void hideParts(AMEntity inputEntity) {
	}

}
