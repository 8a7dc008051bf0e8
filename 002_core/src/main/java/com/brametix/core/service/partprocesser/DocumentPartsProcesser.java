/*
 * Part processor whose entity-based showPart returns null in every case and whose hideParts does
 * nothing, so only the inherited show methods open parts.
 */
package com.brametix.core.service.partprocesser;

import com.brametix.conf.ConfigManager;
import com.brametix.entity.AMEntity;
import com.brametix.model.type.PerspectiveType;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class DocumentPartsProcesser extends AbstractPartsProcesser {

    public DocumentPartsProcesser(PerspectiveType perspectiveType) {
        super(perspectiveType);
    }

    @Override
    public MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active) {

        // Both branches return null, whichever perspective ConfigManager reports.
        PerspectiveType activePerspective = ConfigManager.instance().getActivePersective();
        if (PerspectiveType.Main != activePerspective) {
            return null;
        }

        return null;
    }


    @Override
    public void hideParts(AMEntity inputEntity) {

    }

}
