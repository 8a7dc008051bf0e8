/*
 * Opens music parts for the selected entity, but only while Main is the active perspective;
 * otherwise it returns null and hides nothing. Container entities open the table part, and artists
 * also open the artist info part. A music file opens the play info part, plus the song and artist
 * sync parts that their properties switch on. Afterwards hideParts closes listed parts whose ids
 * were not shown.
 */
package com.brametix.core.service.internal.main;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.core.service.PartsHelper;
import com.brametix.core.service.internal.AMPartsProcesser;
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

public class MusicPartsProcesser extends AMPartsProcesser {

	/**
	 * Seven prefixes that hideParts may close. They include parts this class opens, which survive
	 * once their ids are in the keep list.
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
	
	
	
	public MusicPartsProcesser(PerspectiveType perspectiveType) {
		super(perspectiveType);
	}

	@Override
	public MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active) {
		PerspectiveType activePerspective=AMPropService.getInstance().getActivePerspectiveType();
		if(PerspectiveType.Main!=activePerspective) return null;	
		
		MPart part = null;
		if ( inputEntity instanceof MyFolder ||
				inputEntity instanceof StudioEntity
				|| inputEntity instanceof ArtistEntity
				|| inputEntity instanceof SeriesEntity
				|| inputEntity instanceof CategoryEntity
				) {
			part = showPart(eventPart, "com.brametix.music.partdescriptor.MusicTablePart", active);
			// The artist part opens without activation and replaces the table part as the return
			// value, so an ArtistEntity returns InfoArtistPart.
			if(inputEntity instanceof ArtistEntity) {
				part = showPart(eventPart, "com.brametix.music.partdescriptor.InfoArtistPart", false);
			}
		} else if(inputEntity instanceof MusicFileEntity) {
			// For a music file the returned part stays null, since the results of these calls are
			// not assigned.
			boolean syncSonUse = AMPropService.getInstance().getBoolean(PropType.Song_Sync_Part);
			if(syncSonUse) {
				showPart(eventPart, "com.brametix.music.partdescriptor.SongPart", false);
			}
			boolean syncArtistUse = AMPropService.getInstance().getBoolean(PropType.Artist_Sync_Part);
			if(syncArtistUse) {
				showPart(eventPart, "com.brametix.music.partdescriptor.ArtistSyncGallery", false);
			}
			showPart(eventPart, "com.brametix.music.partdescriptor.InfoMusicPlayPart", false);
		}
		
		hideParts(inputEntity);
		return part;
	}

	@Override
	public void hideParts(AMEntity inputEntity) {
		List<MPart> partList = PartsHelper.getAllPartList(application, modelService, getPerspectiveType());
		for(MPart part : partList) {
			String partId = part.getElementId();
			boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s->partId.startsWith(s));
			// A part is hidden only if its id starts with a listed prefix and with no shown id.
			// For example, MessagePart is hidden unless its id was recorded earlier.
			boolean showPart = showPartsIdList.stream().anyMatch(s->partId.startsWith(s));
			if(shouldHidden && !showPart) {
				partService.hidePart(part);
			}
		}
	}

}
