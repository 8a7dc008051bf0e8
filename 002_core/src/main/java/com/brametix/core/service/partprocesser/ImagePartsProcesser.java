/*
 * Maps image-side entities to part descriptor ids and then hides common parts that were not shown.
 * Folder, studio, series and category entities open the gallery part. An image file opens the info
 * part.
 */
package com.brametix.core.service.partprocesser;

import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MyFolder;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.type.PerspectiveType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class ImagePartsProcesser extends AbstractPartsProcesser {

    /**
     * Static, so every instance shares it. Entries are prefixes matched with startsWith, so ids
     * with suffixes after a descriptor id still match.
     */
    protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<String>();

    static {
        HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.HelpWebPart");
        HIDDEN_COMMON_PART_LIST.add("com.brametix.image.partdescriptor.InfoImageMediaPart");

    }


    public ImagePartsProcesser(PerspectiveType perspectiveType) {
        super(perspectiveType);
    }

    @Override
    public MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active) {
        MPart part = null;
        // Any other entity type, or null, shows nothing and returns null, but hideParts still
        // runs.
        if (inputEntity instanceof MyFolder) {
            part = showPart(eventPart, "com.brametix.image.partdescriptor.ImageFileGalleryPart", active);
        } else if (inputEntity instanceof StudioEntity) {
            part = showPart(eventPart, "com.brametix.image.partdescriptor.ImageFileGalleryPart", active);

        } else if (inputEntity instanceof SeriesEntity) {
            part = showPart(eventPart, "com.brametix.image.partdescriptor.ImageFileGalleryPart", active);
        } else if (inputEntity instanceof CategoryEntity) {
            part = showPart(eventPart, "com.brametix.image.partdescriptor.ImageFileGalleryPart", active);
        } else if (inputEntity instanceof ImageFileEntity) {
            part = showPart(eventPart, "com.brametix.image.partdescriptor.InfoImageMediaPart", active);
        }
        // Runs after showing, so an id just shown is already in showPartsIdList and its parts are
        // spared.
        hideParts(inputEntity);
        return part;
    }

    @Override
    public void hideParts(AMEntity inputEntity) {

        List<MPart> partList = PartsHelper.getAllPartList(application, modelService, getPerspectiveType());
        for (MPart part : partList) {
            String partId = part.getElementId();
            if (partId == null) continue; // a part without an id is none of the listed ones
            // A part is hidden only if it matches a listed prefix and no shown id. For example,
            // InfoImageMediaPart stays open once an image file has been shown, because the record
            // is never cleared after postConstruct.
            boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s -> partId.startsWith(s));
            boolean showPart = showPartsIdList.stream().anyMatch(s -> partId.startsWith(s));
            if (shouldHidden && !showPart) {
                partService.hidePart(part);
            }
        }

    }


}
