/*
 * Chooses parts for the video merge perspective. A MyFileFolder opens FileVideoInfoPart, and a
 * MovieFileEntity places the preview player in the videomerge preview stack. Other entities open
 * nothing. showPart does not call hideParts, which runs on its own.
 */
package com.brametix.core.service.internal.videomerge;

import com.brametix.core.service.PartsHelper;
import com.brametix.core.service.internal.AMPartsProcesser;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.PerspectiveType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class VideoMergePartsProcesser extends AMPartsProcesser {

	/**
	 * The preview player is the only entry. So the preview part that showPart opens for movie
	 * files is itself hidden by hideParts, unless its id matches showPartsIdList or isFixedPart is
	 * true.
	 */
	protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<String>();

	static {

		HIDDEN_COMMON_PART_LIST.add("com.brametix.player.partdescriptor.PreviewPlayerPart");
	}

	/**
	 * コンストラクタ
	 */
	public VideoMergePartsProcesser(PerspectiveType perspectiveType) {
		super(perspectiveType);
	}

	/**
	 * showPart <br>
	 * 
	 * @param evenMPart
	 * @param inputEntity
	 * @param active
	 * @return
	 */
	@Override
	public MPart showPart(final MPart evenMPart, final AMEntity inputEntity, boolean active) {

		MPart part = null;

		if (inputEntity instanceof MyFileFolder) {

			// list型のパートを表示する
			String partDescId = "com.brametix.movie.partdescriptor.FileVideoInfoPart";
			part = this.showPart(evenMPart, partDescId, active);

		} else if (inputEntity instanceof MovieFileEntity) {

			// The result is not assigned, so showPart returns null for a MovieFileEntity and
			// returns a part only for a folder.
			this.showPart("com.brametix.player.partdescriptor.PreviewPlayerPart", "com.brametix.app.partstack.videomerge.preview",
					-1, false);
		}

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

			System.out.println(partId + "," + shouldHidden + "," + showPart);

			if (shouldHidden && !showPart && !isFixedPart) {

				System.out.println("hidden:" + partId);

				this.partService.hidePart(part);
			}
		}
	}
}
