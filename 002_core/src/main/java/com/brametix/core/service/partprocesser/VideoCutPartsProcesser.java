/*
 * Maps video-cut entities to parts. A file folder opens the simple file list through the event
 * path. A movie file opens the cut part in the player stack and the timeline gallery in the bottom
 * stack. showPart does not call hideParts here; hideParts hides the preview player unless it was
 * shown or is fixed.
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

public class VideoCutPartsProcesser extends AbstractPartsProcesser {

    protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<String>();

    static {
        HIDDEN_COMMON_PART_LIST.add("com.brametix.player.partdescriptor.PreviewPlayerPart");
    }

    public VideoCutPartsProcesser(PerspectiveType perspectiveType) {
        super(perspectiveType);
    }

    @Override
    public MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active) {
        MPart part = null;
        if (inputEntity instanceof MyFileFolder) {
            part = showPart(evenMPart, "com.brametix.movie.partdescriptor.SimpleFileListPart", active);
        } else if (inputEntity instanceof MovieFileEntity) {

            // The active argument is ignored: this part is always activated, and area -1 keeps
            // weights unchanged.
            part = showPart("com.brametix.movie.partdescriptor.VideoCutPart",
                    "com.brametix.app.partstack.videocut.player",-1, true);

            // The timeline is opened without focus and not returned, so the caller gets the cut
            // part.
            showPart( "com.brametix.timeline.partdescriptor.TimelineGalleryPart",
                    "com.brametix.app.partstack.videocut.bottom",-1, false);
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
            // Writes each part's id and match results to standard output.
            System.out.println(partId + "," + shouldHidden + "," + showPart);
            // Unlike the image and music processors, fixed parts are never hidden here.
            if (shouldHidden && !showPart && !isFixedPart) {
                System.out.println("hidden:" + partId);
                partService.hidePart(part);
            }
        }

    }
}
