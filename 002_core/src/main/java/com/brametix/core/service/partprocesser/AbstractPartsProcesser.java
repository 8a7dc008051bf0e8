/*
 * Opens and lays out e4 workbench parts for one perspective and remembers which descriptor ids it
 * has shown. After injection, postConstruct binds the part service to the first window and empties
 * that record. Every show path ends in showPart(String, String, int, boolean), which records the
 * id, finds or creates the part, adjusts split weights and makes the part visible or active.
 * Subclasses pick the ids an entity needs and implement hideParts, which spares parts matching
 * showPartsIdList.
 */
package com.brametix.core.service.partprocesser;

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
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPartsProcesser {
    private static final Logger logger = LoggerFactory.getLogger(AbstractPartsProcesser.class);

    /**
     * Descriptor ids shown through this processor, kept free of duplicates by contains checks.
     * Subclasses spare any part whose id starts with one of them, and only postConstruct clears
     * it.
     */
    protected List<String> showPartsIdList = new ArrayList<>();

    @Inject
    protected MApplication application;
    @Inject
    protected EModelService modelService;
    @Inject
    protected EPartService partService;
    protected PerspectiveType perspectiveType;


    public AbstractPartsProcesser(PerspectiveType _perspectiveType) {
        this.perspectiveType = _perspectiveType;
    }

    @PostConstruct
    public void postConstruct() {
        IEclipseContext _context = application.getContext();
        // The application's first child must be an MTrimmedWindow; an empty child list or another
        // window type throws here.
        MTrimmedWindow window = (MTrimmedWindow) application.getChildren().get(0);
        IEclipseContext windowContext = window.getContext();
        // The window context gets the application context as parent and its branch is activated,
        // so the EPartService fetched next is the window's; it replaces the injected one for all
        // later calls.
        _context.activate();
        windowContext.setParent(_context);
        windowContext.activateBranch();
        partService = windowContext.get(EPartService.class);
        showPartsIdList.clear();

    }

    public PerspectiveType getPerspectiveType() {
        return perspectiveType;
    }


    public abstract MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active);

    /**
     * Records the event part's descriptor id, then shows partId with no container and area -1,
     * which leaves split weights alone.
     */
    public MPart showPart(MPart evenMPart, String partId, boolean active) {
        if (evenMPart != null) {
            String eventSrcId = PartsHelper.getPartDescId(evenMPart);
            // Parts not made from a descriptor (static e4xmi parts) have no descriptor id to record.
            if (eventSrcId != null && !showPartsIdList.contains(eventSrcId)) {
                showPartsIdList.add(eventSrcId);
            }
        }

        return showPart(partId,"",-1, active);
    }


    public abstract void hideParts(AMEntity inputEntity);


    public MPart showPart(AMEntity inputEntity, String partDescId, String containerId, int area, boolean activate) {
        if (inputEntity != null) {
            hideParts(inputEntity);
        }

        return showPart(partDescId, containerId, area, activate);
    }

    public MPart showPart(String partDescId, String containerId, int area, boolean activate) {
        if (!showPartsIdList.contains(partDescId)) {
            showPartsIdList.add(partDescId);
        }

        // Ids with this prefix may reuse a fixed part. Any other id excludes fixed parts from the
        // search and creates a new part if a fixed one still comes back.
        boolean isActInfoPart = partDescId.startsWith("com.brametix.movie.partdescriptor.InfoActPart");
        boolean exceptFixedPart = !isActInfoPart;
        MPart part = PartsHelper.findPart(application, modelService, partDescId, exceptFixedPart);

        if (part == null) {
            part = PartsHelper.createPart(application, modelService, partService, partDescId, containerId, area);
        } else {
            // only the act info part may reuse a fixed part; others get a new part
            if (!isActInfoPart) {
                if (PartsHelper.isFixedPart(part)) {
                    part = PartsHelper.createPart(application, modelService, partService, partDescId, containerId, area);
                }
            }
        }
        // When creation fails, it is logged and null is returned before the part service is
        // touched.
        if (part == null) {
            logger.error("can not create part : " + partDescId);
            return null;
        }

        // Errors here are only logged at debug level, and the part is still shown or activated
        // below.
        try {
            if (!part.isToBeRendered()) {
                partService.showPart(part, PartState.CREATE);
            }
            checkZeroContaier(part, area);
        } catch (Exception e) {
            logger.debug(partDescId + " error : " + e.getMessage());
        }
        if (activate) {
            partService.showPart(part, PartState.ACTIVATE);
        } else {
            partService.showPart(part, PartState.VISIBLE);
        }
        return part;
    }

    /**
     * Weights apply only when area is above zero, the part's stack has weight "0" and its sash
     * holds exactly two children. Area is scaled by 100 against 10000: area 30 gives the stack
     * "3000" and the sibling "7000".
     */
    private static void checkZeroContaier(MPart part, int area) {
        if (area <= 0) {
            return;
        }

        MElementContainer<MUIElement> containerStack = part.getParent();
        if ("0".equals(containerStack.getContainerData())) {
            MElementContainer<MUIElement> sash = containerStack.getParent();
            List<MUIElement> siblings = sash.getChildren();
            String containerData = "";
            if (area > 0) {
                containerData = "" + area * 100;
            }

            if (siblings.size() == 2) {
                int selfData = Integer.parseInt(containerData);
                int anotherData = 10000 - selfData;
                for (MUIElement sibling : siblings) {
                    if (sibling == containerStack) {
                        sibling.setContainerData("" + selfData);
                    } else {
                        sibling.setContainerData("" + anotherData);
                    }
                }
                // The stack's render flag is switched off and on again so it is re-rendered with
                // the new weights.
                containerStack.setToBeRendered(false);
                containerStack.setToBeRendered(true);
            }

        }

    }

    /**
     * A part that cannot be found is ignored; force true calls the two-argument hidePart.
     */
    public void hidePart(final String partId,boolean force) {
        MPart part = PartsHelper.findPart(application, modelService, partId);
        if (part != null) {
            if(force) {
                partService.hidePart(part,force);
            }else {
                partService.hidePart(part);
            }

        }

    }




    /**
     * The part is attached to the containerId stack unless it is already a child there, but it is
     * not shown. If the stack is missing, null is returned and a new part stays unattached.
     */
    public MPart showDynamicPart(String id, String budleClassId, String label, String containerId) {
        MPart part = (MPart) modelService.find(id, application);
        if (part == null) {
            part = PartsHelper.createDynamicPart(id, budleClassId, label);
        }

        MPartStack containerStack = (MPartStack) modelService.find(containerId, application);
        if (containerStack == null) {
            logger.error("container can not find : " + containerId + "," + id);
            return null;
        }
        if (!containerStack.getChildren().contains(part)) {
            containerStack.getChildren().add(part);
        }
        return part;
    }


}
