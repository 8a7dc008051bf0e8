/*
 * Decides which Eclipse e4 parts to show or hide for the entity a part event carries, within the
 * perspective type given to the constructor. showPart branches on the entity's runtime type. It
 * picks part descriptor ids, some reused from the raising part and some switched on by flags in
 * ConfigManager's app and video config, and opens or hides them through the inherited showPart and
 * hidePart helpers. It always ends by calling hideParts. hideParts walks every part of the
 * perspective and hides those whose id starts with an entry of HIDDEN_COMMON_PART_LIST, unless the
 * part is fixed or its id matches the inherited showPartsIdList.
 */
package com.brametix.core.service.partprocesser;

import com.brametix.conf.ConfigManager;
import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.indexer.entity.LireEntity;
import com.brametix.model.type.DriveStatus;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.PerspectiveType;
import com.brametix.model.type.ReportDataType;
import com.brametix.model.type.SubTitleType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPartsProcesser extends AbstractPartsProcesser {
	private static final Logger logger = LoggerFactory.getLogger(VideoPartsProcesser.class.getName());
	
	public VideoPartsProcesser(PerspectiveType perspectiveType) {
		super(perspectiveType);
	}

	/**
	 * Returns the main part opened for the entity, or null when no branch opened one. The
	 * container and tree node branches return their gallery, and the movie branch returns the
	 * media info part only when it was shown. Unmatched types leave the result null. The active
	 * flag reaches only the container gallery call; every other part opens inactive.
	 */
	@Override
	public MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active) {
		MPart part = null;
		
		// Container-like entities all open a gallery part. A movie file or movie DB list part that
		// raised the event keeps its own kind; any other part gets the default gallery.
		if (inputEntity instanceof MyFolder
				|| inputEntity instanceof ActorEntity
				|| inputEntity instanceof StudioEntity
				|| inputEntity instanceof SeriesEntity
				|| inputEntity instanceof CategoryEntity
				|| inputEntity instanceof MyGroupEntity
				) {
			String partDescId = "com.brametix.movie.partdescriptor.moviefile." + MediaDisplayType.Gallery.name();
			
			// For example, a raising part with id
			// com.brametix.movie.partdescriptor.moviedb.Gallery keeps the DB gallery instead of
			// the file gallery; a null part or a null id keeps the default.
			if (evenMPart != null && evenMPart.getElementId() != null && evenMPart.getElementId().matches("com\\.brametix\\.movie\\.partdescriptor\\.movie(file|db)\\..*")) {
				partDescId = evenMPart.getElementId();
			}
			// The conversion runs before the timeline override, so the timeline gallery id below
			// is used exactly as written.
			partDescId = PartsHelper.convertDisplayPartId(partDescId);
			
			// A file folder whose drive status is MyTimeline opens the timeline gallery whatever
			// part raised the event.
			if (inputEntity instanceof MyFileFolder
					&& ((MyFileFolder)inputEntity).getDriveStatus() == DriveStatus.MyTimeline) {
				partDescId = "com.brametix.timeline.partdescriptor.MyTimelineGalleryPart";
			}
			part = showPart(evenMPart, partDescId, active);
			
			// The actor info part opens inactive beside the gallery, and only when the video
			// config's showActorInfo is set; its returned part is not kept.
			if (inputEntity instanceof ActorEntity) {
				if (ConfigManager.instance().videoConfig().showActorInfo) {
					showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoActPart", false);
				}
			}
		}
		else if (inputEntity instanceof MovieFileEntity
				|| inputEntity instanceof MovieEntity
				) {
			// The media info part is toggled only when PartsHelper.isSupportSubPart is false for
			// the raising part; otherwise it is left as it is and this branch returns null.
			if (!PartsHelper.isSupportSubPart(evenMPart)) {
				boolean useMediaInfo = ConfigManager.instance().appConfig().linkMediaInfo;
				if (useMediaInfo) {
					part = showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoMediaPart", false);
				}
				else {
					hidePart("com.brametix.movie.partdescriptor.InfoMediaPart", false);
				}
			}
			
			// Only movie files get the five linked views below. Each follows its own appConfig
			// flag: it is shown inactive when the flag is set and hidden otherwise. None of them
			// becomes the returned part.
			if (inputEntity instanceof MovieFileEntity) {
				boolean moviePreview = ConfigManager.instance().appConfig().linkPreview;
				if (moviePreview) {
					showPart(evenMPart, "com.brametix.player.partdescriptor.PreviewPlayerPart", false);
				}
				else {
					hidePart("com.brametix.player.partdescriptor.PreviewPlayerPart", false);
				}
				
				boolean useImageCompare = ConfigManager.instance().appConfig().linkImageCompare;
				if (useImageCompare) {
					showPart(evenMPart, "com.brametix.movie.partdescriptor.ImageComparePart", false);
				}
				else {
					hidePart("com.brametix.movie.partdescriptor.ImageComparePart", false);
				}
				
				boolean useTimeline = ConfigManager.instance().appConfig().linkTimeline;
				if (useTimeline) {
					showPart(evenMPart, "com.brametix.timeline.partdescriptor.TimelineGalleryPart", false);
				}
				else {
					hidePart("com.brametix.timeline.partdescriptor.TimelineGalleryPart", false);
				}
				
				boolean useCoverView = ConfigManager.instance().appConfig().linkCoverView;
				if (useCoverView) {
					showPart(evenMPart, "com.brametix.app.partdescriptor.ImageViewPart", false);
				}
				else {
					hidePart("com.brametix.app.partdescriptor.ImageViewPart", false);
				}
				
				boolean useRelatedFile = ConfigManager.instance().appConfig().linkFile;
				if (useRelatedFile) {
					showPart(evenMPart, "com.brametix.movie.partdescriptor.RelatedFileTabPart", false);
				}
				else {
					hidePart("com.brametix.movie.partdescriptor.RelatedFileTabPart", false);
				}
			}
		}
		else if (inputEntity instanceof MyTreeNodeEntity) {
			String partDescId = "";
			MyTreeNodeEntity nodeEntity = (MyTreeNodeEntity)inputEntity;
			// Thanks to the short-circuit, getSubDataType is read only for SubTitle nodes, and it
			// must be non-null there. Subtitle nodes of type All use the movie DB gallery; every
			// other node uses the movie file gallery.
			if (nodeEntity.getDataType() == ReportDataType.SubTitle
					&& nodeEntity.getSubDataType().equals(SubTitleType.All.name()))
			{
				partDescId = "com.brametix.movie.partdescriptor.moviedb." + MediaDisplayType.Gallery.name();
			}
			else {
				partDescId = "com.brametix.movie.partdescriptor.moviefile." + MediaDisplayType.Gallery.name();
			}
			partDescId = PartsHelper.convertDisplayPartId(partDescId);
			part = showPart(evenMPart, partDescId, false);
		}
		else if (inputEntity instanceof FavSiteEntity) {
			String partDescId = "com.brametix.app.partdescriptor.favSiteGallery";
			part = showPart(evenMPart, partDescId, false);
		}
		else if (inputEntity instanceof LireEntity) {
			// A LireEntity always opens the media info part as the returned part, without the
			// config check used for movies, and toggles the preview part by linkPreview.
			part = showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoMediaPart", false);
			
			boolean moviePreview = ConfigManager.instance().appConfig().linkPreview;
			if (moviePreview) {
				showPart(evenMPart, "com.brametix.player.partdescriptor.PreviewPlayerPart", false);
			}
			else {
				hidePart("com.brametix.player.partdescriptor.PreviewPlayerPart", false);
			}
		}

		// Runs for every entity, including types matched by no branch, so listed parts that were
		// not kept can be hidden.
		hideParts(inputEntity);
		
		return part;
	}
	
	/**
	 * Prefix list of the part ids that hideParts may hide. It is static and mutable, so every
	 * instance shares it and any later addition affects all of them.
	 */
	protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<>();
	static {
		HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.HelpWebPart");
		
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.EPFileTablePart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.InfoActPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.InfoMediaPart");

		HIDDEN_COMMON_PART_LIST.add("com.brametix.player.partdescriptor.PreviewPlayerPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.timeline.partdescriptor.TimelineGalleryPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.ImageComparePart");
	}
	
	@Override
	public void hideParts(AMEntity inputEntity) {
		List<MPart> partList = PartsHelper.getAllPartList(application, modelService, getPerspectiveType());
		
		for (MPart part : partList) {
			String partId = part.getElementId();
			if (partId == null) continue; // a part without an id is none of the listed ones
			// Matching is by prefix, so an entry also covers longer ids that start with it. A
			// listed part stays visible when its id prefix-matches showPartsIdList or when
			// PartsHelper reports it as fixed.
			boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s -> partId.startsWith(s));
			boolean isFixedPart = PartsHelper.isFixedPart(part);
			boolean showPart = showPartsIdList.stream().anyMatch(s -> partId.startsWith(s));
			if (shouldHidden
					&& !showPart
					&& !isFixedPart
					) {
				partService.hidePart(part);
			}
		}
	}
}
