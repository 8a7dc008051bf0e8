/*
 * Decides which movie workbench parts to open for a selected entity. It turns preference flags
 * into explicit calls to the inherited showPart and hidePart methods, which take a part descriptor
 * id. Listing entities (folders, actors, studios, series, categories) open a display part; its id
 * comes from the event part or from a gallery default. File and movie entities open info parts,
 * and tree nodes, favourite sites and index entries each map to one main part. After the branch,
 * hideParts walks the perspective's parts. It closes those that match HIDDEN_COMMON_PART_LIST,
 * except parts matched by showPartsIdList or reported as fixed by PartsHelper.
 */
package com.brametix.core.service.internal;

import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.IndexEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFolder;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.preferences.AMPropService;
import com.brametix.model.preferences.PropType;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.ReportDataType;
import com.brametix.model.type.SubTitleType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPartsProcesser extends AMPartsProcesser {

	private static final Logger logger = LoggerFactory.getLogger(VideoPartsProcesser.class.getName());
	
	/**
	 * Holds the id prefixes that hideParts matches with startsWith. The static block fills it
	 * once, and every instance shares it. ImageViewPart and RelatedFileTabPart are not in it, so
	 * they close only through the explicit hidePart calls in showPart.
	 */
	protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<>();
	
	static {
		HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.HelpWebPart");
		
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.EPFileTablePart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.InfoActPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.InfoMediaPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.InfoMediaPlayerPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.timelinePart");
		
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.ImageComparePart");
	}
	
	
	public VideoPartsProcesser(MApplication application, EModelService modelService, EPartService partService) {
		super(application, modelService, partService);
	}

	@Override
	public MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active) {
		MPart part = null;
		if (inputEntity instanceof MyFolder || inputEntity instanceof ActorEntity || inputEntity instanceof StudioEntity 
				|| inputEntity instanceof SeriesEntity || inputEntity instanceof CategoryEntity) {
			// This default id, com.brametix.movie.partdescriptor.moviefile.Gallery, is used when
			// no event part is given. Otherwise the event part's own element id is reused. Either
			// id then goes through convertDisplayPartId before the part is opened.
			String partDescId = "com.brametix.movie.partdescriptor.moviefile." + MediaDisplayType.Gallery.name();
			if (evenMPart != null) {
				partDescId = evenMPart.getElementId();
			} 
			partDescId = PartsHelper.convertDisplayPartId(partDescId);
			
			part = showPart(evenMPart, partDescId, active);
			// An actor also gets the info actor part, opened without activation. The method still
			// returns the display part.
			if (inputEntity instanceof ActorEntity) {
				showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoActPart", false);
			}
		}  else if (inputEntity instanceof MovieFileEntity || inputEntity instanceof MovieEntity) {
			// The media info part is handled here only when the event part does not support sub
			// parts. When it does, part stays null for these entities.
			if (!PartsHelper.isSupportSubPart(evenMPart)) {
				boolean useMediaInfo = AMPropService.getInstance().getBoolean(PropType.Use_MediaInfo);
				if (useMediaInfo) {
					part = showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoMediaPart", false);
				} else {
					hidePart("com.brametix.movie.partdescriptor.InfoMediaPart", false);
				}
			}
			// Each preference below opens its part when on and hides it when off, so a part left
			// open by an earlier file selection closes once its flag is cleared. Movie entities
			// skip all of these and get only the media info handling above.
			if (inputEntity instanceof MovieFileEntity) {
				boolean moviePreview = AMPropService.getInstance().getBoolean(PropType.Movie_Preview);
				if (moviePreview) {
					showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoMediaPlayerPart", false);
				} else {
					hidePart("com.brametix.movie.partdescriptor.InfoMediaPlayerPart", false);
				}
				boolean useImageCompare = AMPropService.getInstance().getBoolean(PropType.Use_Image_Compare);
				if (useImageCompare) {
					showPart(evenMPart, "com.brametix.movie.partdescriptor.ImageComparePart", false);
				} else {
					hidePart("com.brametix.movie.partdescriptor.ImageComparePart", false);
				}
				boolean useTimeline = AMPropService.getInstance().getBoolean(PropType.Gallery_UseTimeline);
				if (useTimeline) {
					showPart(evenMPart, "com.brametix.movie.partdescriptor.timelinePart", false);
				} else {
					hidePart("com.brametix.movie.partdescriptor.timelinePart", false);
				}
				boolean useCoverView = AMPropService.getInstance().getBoolean(PropType.Use_CoverView);
				if (useCoverView) {
					showPart(evenMPart, "com.brametix.app.partdescriptor.ImageViewPart", false);
				} else {
					hidePart("com.brametix.app.partdescriptor.ImageViewPart", false);
				}
				boolean useRelatedPartNo = AMPropService.getInstance().getBoolean(PropType.Use_Related_File);
				if (useRelatedPartNo) {
					showPart(evenMPart, "com.brametix.movie.partdescriptor.RelatedFileTabPart", false);
				} else {
					hidePart("com.brametix.movie.partdescriptor.RelatedFileTabPart", false);
				}
				
				
			}
		} else if (inputEntity instanceof MyTreeNodeEntity) {
			String partDescId = "";
			MyTreeNodeEntity nodeEntity = (MyTreeNodeEntity) inputEntity;
			// Only a subtitle node whose sub data type equals the name of SubTitleType.All opens
			// the movie db gallery. Every other node opens the movie file gallery.
			if (nodeEntity.getDataType() == ReportDataType.SubTitle && nodeEntity.getSubDataType().equals(SubTitleType.All.name())) {
				partDescId = "com.brametix.movie.partdescriptor.moviedb." + MediaDisplayType.Gallery.name();
			} else {
				partDescId = "com.brametix.movie.partdescriptor.moviefile." + MediaDisplayType.Gallery.name();
			}
			partDescId = PartsHelper.convertDisplayPartId(partDescId);
			// Tree node, favourite site and index parts are opened without activation, whatever
			// value the active argument has.
			part = showPart(evenMPart, partDescId, false);
		} else if (inputEntity instanceof FavSiteEntity) {
			String partDescId = "com.brametix.app.partdescriptor.favSiteGallery";
			part = showPart(evenMPart, partDescId, false);
		} else if (inputEntity instanceof IndexEntity) {
			// An index entry opens the media info part unconditionally, whereas for file and movie
			// entities the Use_MediaInfo flag and sub part support decide.
			part = showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoMediaPart", false);
			
			boolean moviePreview = AMPropService.getInstance().getBoolean(PropType.Movie_Preview);
			if (moviePreview) {
				showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoMediaPlayerPart", false);
			} else {
				hidePart("com.brametix.movie.partdescriptor.InfoMediaPlayerPart", false);
			}
		}
		
		hideParts(inputEntity);
		return part;
	}
	
	@Override
	public void hideParts(AMEntity inputEntity) {
		List<MPart> partList = PartsHelper.getAllPartList(application, modelService, activePerspectiveId);
		for (MPart part : partList) {
			String partId = part.getElementId();
			boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s -> partId.startsWith(s));
			boolean isFixedPart = PartsHelper.isFixedPart(part);
			boolean showPart = showPartsIdList.stream().anyMatch(s -> partId.startsWith(s));
			// Unlike the music variant, a part that PartsHelper.isFixedPart reports as fixed is
			// never closed here, even when it matches a hidden prefix.
			if (shouldHidden && !showPart && !isFixedPart) {
				partService.hidePart(part);
			}
		}
	}
}
