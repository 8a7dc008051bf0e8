/*
 * Chooses which workbench parts to open when an entity is selected in the music perspective, then
 * closes music parts that were left open. showPart picks the parts from the kind of entity and
 * opens them through the inherited showPart overload that takes a part descriptor id. It then
 * calls hideParts, which closes any part whose element id starts with a prefix in
 * HIDDEN_COMMON_PART_LIST, unless a prefix in showPartsIdList also matches that id.
 */
package com.brametix.core.service.internal;

import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ArtistEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MusicFileEntity;
import com.brametix.entity.MyFolder;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.preferences.AMPropService;
import com.brametix.model.preferences.PropType;
import com.brametix.model.type.PerspectiveType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class MusicPartsProcesser extends AMPartsProcesser {
	
	/**
	 * Holds the id prefixes that hideParts may close. The static block fills it once, and every
	 * instance shares it. Matching uses startsWith, so an id made of a listed prefix plus a suffix
	 * is hidden as well.
	 */
	protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<>();

	static {
		HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.HelpWebPart");
		
		HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.SongPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.ArtistSyncGallery");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.InfoMusicPlayPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.InfoArtistPart");
		
		HIDDEN_COMMON_PART_LIST.add("com.brametix.music.partdescriptor.InfoImagePart");
	
		HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.MessagePart");
	}
	
	public MusicPartsProcesser(MApplication application, EModelService modelService, EPartService partService) {
		super(application, modelService, partService);
	}

	@Override
	public MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active) {
		MPart part = null;
		String activePerspectiveId = AMPropService.getInstance().getActivePerspectiveID();
		// Outside the Main perspective this returns null before any part is shown or hidden.
		if (!PerspectiveType.Main.getID().equals(activePerspectiveId)) {
			return null;
		}
		if (inputEntity instanceof MyFolder || inputEntity instanceof StudioEntity || inputEntity instanceof ArtistEntity || inputEntity instanceof SeriesEntity || inputEntity instanceof CategoryEntity) {
			part = showPart(eventPart, "com.brametix.music.partdescriptor.MusicTablePart", active);
			
			// For an artist, part is reassigned to the info artist part, so the caller gets that
			// part rather than the music table part.
			if (inputEntity instanceof ArtistEntity) {
				part = showPart(eventPart, "com.brametix.music.partdescriptor.InfoArtistPart", false);

			}
		} else if (inputEntity instanceof MusicFileEntity) {
			boolean syncSonUse = AMPropService.getInstance().getBoolean(PropType.Song_Sync_Part);
			if (syncSonUse) {
				showPart(eventPart, "com.brametix.music.partdescriptor.SongPart", false);
			} 
			boolean syncArtistUse = AMPropService.getInstance().getBoolean(PropType.Artist_Sync_Part);
			if (syncArtistUse) {
				showPart(eventPart, "com.brametix.music.partdescriptor.ArtistSyncGallery", false);
			}

			showPart(eventPart, "com.brametix.music.partdescriptor.InfoMusicPlayPart", false);
		} 
		
		// This runs for every entity kind that reaches this point, including kinds that match none
		// of the branches above.
		hideParts(inputEntity);
		return part;
	}
	
	@Override
	public void hideParts(AMEntity inputEntity) {
		List<MPart> partList = PartsHelper.getAllPartList(application, modelService, activePerspectiveId);
		for (MPart part : partList) {
			String partId = part.getElementId();
			boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s -> partId.startsWith(s));
			boolean showPart = showPartsIdList.stream().anyMatch(s -> partId.startsWith(s));
			// A part is closed only when it matches a hidden prefix and matches no prefix in
			// showPartsIdList. Parts that match no listed prefix stay open.
			if (shouldHidden && !showPart) {
				partService.hidePart(part);
			}
		}
	}
	
}
