/*
 * Maps music-side entities to part descriptor ids, only while the Main perspective is active, and
 * then hides listed common parts that have not been shown. Container entities open the music
 * table. An artist also opens its info part, and a music file opens song, artist-gallery and play
 * parts depending on configuration. Hiding uses prefix matches against the static list and
 * showPartsIdList.
 */
package com.brametix.core.service.partprocesser;

import com.brametix.conf.ConfigManager;
import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ArtistEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MusicFileEntity;
import com.brametix.entity.MyFolder;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.type.PerspectiveType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class MusicPartsProcesser extends AbstractPartsProcesser {

    /**
     * Static prefix list shared by all instances, checked with startsWith in hideParts.
     */
    protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<String>();

    static {
        HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.HelpWebPart");

        HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.SongPart");
        HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.ArtistSyncGallery");
        HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.InfoMusicPlayPart");
        HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.InfoArtistPart");
        HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.InfoImagePart");

        HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.MessagePart");


    }


    public MusicPartsProcesser(PerspectiveType perspectiveType) {
        super(perspectiveType);
    }

    @Override
    public MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active) {

        // Outside Main, nothing is shown and hideParts is skipped.
        PerspectiveType activePerspective = ConfigManager.instance().getActivePersective();
        if (PerspectiveType.Main != activePerspective) {
            return null;
        }

        MPart part = null;
        if (inputEntity instanceof MyFolder) {
            part = showPart(evenMPart, "com.brametix.music.partdescriptor.MusicTablePart", active);
        } else if (inputEntity instanceof StudioEntity) {
            part = showPart(evenMPart, "com.brametix.music.partdescriptor.MusicTablePart", active);
        } else if (inputEntity instanceof ArtistEntity) {
            part = showPart(evenMPart, "com.brametix.music.partdescriptor.MusicTablePart", active);
            // Overwrites part, so for an artist the caller receives the info artist part, which is
            // shown without activation, not the table.
            part = showPart(evenMPart, "com.brametix.music.partdescriptor.InfoArtistPart", false);
        } else if (inputEntity instanceof SeriesEntity) {
            part = showPart(evenMPart, "com.brametix.music.partdescriptor.MusicTablePart", active);
        } else if (inputEntity instanceof CategoryEntity) {
            part = showPart(evenMPart, "com.brametix.music.partdescriptor.MusicTablePart", active);
        } else if (inputEntity instanceof MusicFileEntity) {
            // song
            boolean syncSonUse = ConfigManager.instance().appConfig().linkSongSyncPart;
            // Each configuration flag is read on every call, so toggling it takes effect on the
            // next music file.
            if(syncSonUse) {
                showPart(evenMPart, "com.brametix.music.partdescriptor.SongPart", false);
            }
            // artist
            boolean syncArtistUse =  ConfigManager.instance().appConfig().linkArtistSyncPart;
            if(syncArtistUse) {
                showPart(evenMPart, "com.brametix.music.partdescriptor.ArtistSyncGallery", false);
            }

            // None of the three results is kept, so a music file returns null although parts open.
            showPart(evenMPart, "com.brametix.music.partdescriptor.InfoMusicPlayPart", false);
        }

        // Ids shown above are already recorded, so those parts survive the hiding pass.
        hideParts(inputEntity);
        return part;
    }


    @Override
    public void hideParts(AMEntity inputEntity) {

        List<MPart> partList = PartsHelper.getAllPartList(application, modelService, getPerspectiveType());
        for (MPart part : partList) {
            String partId = part.getElementId();
            if (partId == null) continue; // a part without an id is none of the listed ones
            // Parts without a listed prefix are never touched. Listed ones are hidden unless some
            // shown id prefixes them.
            boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s -> partId.startsWith(s));
            boolean showPart = showPartsIdList.stream().anyMatch(s -> partId.startsWith(s));
            if (shouldHidden && !showPart) {
                partService.hidePart(part);
            }
        }

    }
}
