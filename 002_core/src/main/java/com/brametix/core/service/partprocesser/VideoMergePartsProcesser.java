/*
 * Maps video-merge entities to parts. A file folder opens the file video info part through the
 * event path. A movie file opens the preview player in the preview stack without focus and returns
 * null. Its hideParts hides the preview player only if it was never shown and is not fixed.
 */
package com.brametix.core.service.partprocesser;

import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.PerspectiveType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class VideoMergePartsProcesser extends AbstractPartsProcesser {

    protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<String>();

    static {
        HIDDEN_COMMON_PART_LIST.add("com.brametix.player.partdescriptor.PreviewPlayerPart");
    }

    public VideoMergePartsProcesser(PerspectiveType perspectiveType) {
        super(perspectiveType);
    }

    @Override
    public MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active) {
        MPart part = null;
        if (inputEntity instanceof MyFileFolder) {
            String partDescId = "com.brametix.movie.partdescriptor.FileVideoInfoPart";
            part = showPart(evenMPart, partDescId, active);
        } else if (inputEntity instanceof MovieFileEntity) {
            // Showing records the preview player id, so later hideParts calls spare it, since it
            // is the only listed prefix.
            showPart("com.brametix.player.partdescriptor.PreviewPlayerPart",
                    "com.brametix.app.partstack.videomerge.preview",-1, false);
        }

        return part;
    }

    @Override
    public void hideParts(AMEntity inputEntity) {

        List<MPart> partList = PartsHelper.getAllPartList(application, modelService, getPerspectiveType());
        for (MPart part : partList) {
            String partId = part.getElementId();
            if (partId == null) continue; // a part without an id is none of the listed ones
            boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s -> partId.startsWith(s));
            boolean isFixedPart = PartsHelper.isFixedPart(part);
            boolean showPart = showPartsIdList.stream().anyMatch(s -> partId.startsWith(s));
            System.out.println(partId + "," + shouldHidden + "," + showPart);
            // Fixed parts are never hidden, and every checked part is printed to standard output
            // first.
            if (shouldHidden && !showPart && !isFixedPart) {
                System.out.println("hidden:" + partId);
                partService.hidePart(part);
            }
        }

    }
}
