/*
 * Decides which Eclipse e4 parts to show when an entity is selected in the video perspective, then
 * hides the parts on a fixed list. showPart branches on the entity's runtime type. Folders and
 * grouping entities open a gallery list part. Movie entities open info, preview, compare,
 * timeline, cover and related-file parts according to boolean settings read from AMPropService on
 * each call. Tree nodes, favourite sites and LireEntity open their own parts. Every call ends in
 * hideParts, which walks the perspective's parts and hides those that match the static prefix
 * list.
 */
package com.brametix.core.service.internal.main;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.core.service.PartsHelper;
import com.brametix.core.service.internal.AMPartsProcesser;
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

public class VideoPartsProcesser extends AMPartsProcesser {

	// Logger
	private static final Logger logger = LoggerFactory.getLogger(VideoPartsProcesser.class.getName());
	/**
	 * Prefixes of part ids that hideParts may hide. The list is static, so every instance shares
	 * it, and it is filled once when the class loads. Matching uses startsWith, so an entry also
	 * covers any id that extends it.
	 */
	protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<String>();

	static {

		HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.HelpWebPart");

		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.EPFileTablePart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.InfoActPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.InfoMediaPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.player.partdescriptor.PreviewPlayerPart");

		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.timelinePart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.movie.partdescriptor.ImageComparePart");
	}

	/**
	 * 构造函数
	 */
	public VideoPartsProcesser(PerspectiveType perspectiveType) {
		super(perspectiveType);
	}

	/**
	 * 显示Part
	 * 
	 ** @param evenMPart
	 ** @param inputEntity
	 ** @param active
	 ** @return
	 */
	@Override
	public MPart showPart(final MPart evenMPart, final AMEntity inputEntity, boolean active) {

		String partDescId = "";
		MPart part = null;

		// Only this branch forwards the caller's active flag; every other branch opens its parts
		// with false. A null entity fails every instanceof test, skips straight to hideParts and
		// returns null.
		if (inputEntity instanceof MyFolder || inputEntity instanceof ActorEntity
				|| inputEntity instanceof StudioEntity || inputEntity instanceof SeriesEntity
				|| inputEntity instanceof CategoryEntity || inputEntity instanceof MyGroupEntity) {

			// list型のパートを表示する
			partDescId = "com.brametix.movie.partdescriptor.moviefile." + MediaDisplayType.Gallery.name();
			// An incoming part's element id replaces the default Gallery id, so the display type
			// the event came from is kept. The result then goes through convertDisplayPartId.
			if (evenMPart != null) {
				partDescId = evenMPart.getElementId();
			}
			partDescId = PartsHelper.convertDisplayPartId(partDescId);

			// 我的时间轴
			if (inputEntity instanceof MyFileFolder) {
				// 我的时间轴时
				if (((MyFileFolder) inputEntity).getDriveStatus() == DriveStatus.MyTimeline) {

					// This is set after the conversion above, so the timeline gallery id is used
					// exactly as written. It applies only if the entity also passed the outer type
					// check.
					partDescId = "com.brametix.movie.partdescriptor.MyTimelineGalleryPart";
				}
			}
			part = this.showPart(evenMPart, partDescId, active);

			// info-active partを表示する
			if (inputEntity instanceof ActorEntity) {
				// The InfoActPart result is discarded, so the returned part stays the list part
				// opened above.
				showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoActPart", false);
			}

		} else if (inputEntity instanceof MovieFileEntity || inputEntity instanceof MovieEntity) {

			// movie-media-info partを表示する
			if (!PartsHelper.isSupportSubPart(evenMPart)) {
				// This block is skipped when isSupportSubPart is true, which leaves part null for
				// a MovieEntity. Only the show call assigns part, so with Use_MediaInfo false a
				// MovieEntity also yields null.
				boolean useMediaInfo = AMPropService.getInstance().getBoolean(PropType.Use_MediaInfo);
				if (useMediaInfo) {

					part = this.showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoMediaPart", false);
				} else {
					this.hidePart("com.brametix.movie.partdescriptor.InfoMediaPart", false);
				}
			}
			// The settings below apply only to MovieFileEntity. Each one is read again on every
			// call, so a changed setting takes effect at the next selection.
			if (inputEntity instanceof MovieFileEntity) {

				// player partを表示する
				boolean moviePreview = AMPropService.getInstance().getBoolean(PropType.Movie_Preview);
				if (moviePreview) {
					this.showPart(evenMPart, "com.brametix.player.partdescriptor.PreviewPlayerPart", false);
				} else {
					this.hidePart("com.brametix.player.partdescriptor.PreviewPlayerPart", false);
				}

				// image-compare partを表示する
				boolean useImageCompare = AMPropService.getInstance().getBoolean(PropType.Use_Image_Compare);
				if (useImageCompare) {
					this.showPart(evenMPart, "com.brametix.movie.partdescriptor.ImageComparePart", false);
				} else {
					this.hidePart("com.brametix.movie.partdescriptor.ImageComparePart", false);
				}

				// movie-timeline partを表示する
				boolean useTimeline = AMPropService.getInstance().getBoolean(PropType.Gallery_UseTimeline);
				if (useTimeline) {
					this.showPart(evenMPart, "com.brametix.movie.partdescriptor.timelinePart", false);
				} else {
					this.hidePart("com.brametix.movie.partdescriptor.timelinePart", false);
				}

				// cover view
				boolean useCoverView = AMPropService.getInstance().getBoolean(PropType.Use_CoverView);
				if (useCoverView) {
					this.showPart(evenMPart, "com.brametix.app.partdescriptor.ImageViewPart", false);
				} else {
					this.hidePart("com.brametix.app.partdescriptor.ImageViewPart", false);
				}

				// related-file partを表示する
				boolean useRelatedPartNo = AMPropService.getInstance().getBoolean(PropType.Use_Related_File);
				if (useRelatedPartNo) {
					this.showPart(evenMPart, "com.brametix.movie.partdescriptor.RelatedFileTabPart", false);
				} else {
					this.hidePart("com.brametix.movie.partdescriptor.RelatedFileTabPart", false);
				}
			}

		} else if (inputEntity instanceof MyTreeNodeEntity) {

			// list型のパートを表示する
			MyTreeNodeEntity nodeEntity = (MyTreeNodeEntity) inputEntity;
			// The moviedb gallery is chosen only for SubTitle nodes whose sub type equals
			// SubTitleType.All's name; any other node gets the moviefile gallery. Unlike the
			// folder branch, the incoming part's id is ignored here.
			if (nodeEntity.getDataType() == ReportDataType.SubTitle
					&& nodeEntity.getSubDataType().equals(SubTitleType.All.name())) {
				partDescId = "com.brametix.movie.partdescriptor.moviedb." + MediaDisplayType.Gallery.name();
			} else {
				partDescId = "com.brametix.movie.partdescriptor.moviefile." + MediaDisplayType.Gallery.name();
			}
			partDescId = PartsHelper.convertDisplayPartId(partDescId);
			part = this.showPart(evenMPart, partDescId, false);

		} else if (inputEntity instanceof FavSiteEntity) {

			// list型のパートを表示する
			partDescId = "com.brametix.app.partdescriptor.favSiteGallery";
			part = this.showPart(evenMPart, partDescId, false);

		} else if (inputEntity instanceof LireEntity) {

			// movie-media-info partを表示する
			part = this.showPart(evenMPart, "com.brametix.movie.partdescriptor.InfoMediaPart", false);

			// player partを表示する
			boolean moviePreview = AMPropService.getInstance().getBoolean(PropType.Movie_Preview);
			if (moviePreview) {
				this.showPart(evenMPart, "com.brametix.player.partdescriptor.PreviewPlayerPart", false);
			} else {
				this.hidePart("com.brametix.player.partdescriptor.PreviewPlayerPart", false);
			}
		}

		// This runs after every branch, and also when no branch matched.
		hideParts(inputEntity);

		return part;
	}

	/**
	 * hideParts <br>
	 * 
	 * @param inputEntity
	 */
	@Override
	public void hideParts(final AMEntity inputEntity) {

		List<MPart> partList = PartsHelper.getAllPartList(application, modelService, getPerspectiveType());
		for (MPart part : partList) {

			String partId = part.getElementId();
			boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s -> partId.startsWith(s));
			boolean isFixedPart = PartsHelper.isFixedPart(part);
			boolean showPart = showPartsIdList.stream().anyMatch(s -> partId.startsWith(s));

			// A part is hidden only when three things hold: its id starts with a hidden-list
			// prefix, it starts with no prefix from the inherited showPartsIdList, and isFixedPart
			// is false. For example, InfoMediaPart stays visible while showPartsIdList holds its
			// id.
			if (shouldHidden && !showPart && !isFixedPart) {
				this.partService.hidePart(part);
			}
		}
	}
}
