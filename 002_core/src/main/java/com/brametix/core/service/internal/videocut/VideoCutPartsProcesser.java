/*
 * Chooses parts for the video cut perspective. A MyFileFolder opens the simple file list. A
 * MovieFileEntity places VideoCutPart in the videocut player stack and the timeline part in the
 * bottom stack. Any other entity, including null, opens nothing and returns null. Unlike the main
 * video processor, showPart never calls hideParts. hideParts separately hides the preview player
 * when it is neither in showPartsIdList nor fixed.
 */
package com.brametix.core.service.internal.videocut;

import com.brametix.core.service.PartsHelper;
import com.brametix.core.service.internal.AMPartsProcesser;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.PerspectiveType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class VideoCutPartsProcesser extends AMPartsProcesser {

	protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<String>();

	static {

		HIDDEN_COMMON_PART_LIST.add("com.brametix.player.partdescriptor.PreviewPlayerPart");
	}

	/**
	 * コンストラクタ
	 */
	public VideoCutPartsProcesser(PerspectiveType perspectiveType) {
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
			part = this.showPart(evenMPart, "com.brametix.movie.partdescriptor.SimpleFileListPart", active);

		} else if (inputEntity instanceof MovieFileEntity) {

			// Only VideoCutPart is opened with true and returned. The timeline call passes false,
			// and its result is discarded.
			part = showPart("com.brametix.movie.partdescriptor.VideoCutPart", "com.brametix.app.partstack.videocut.player",
					-1, true);

			// movie-timeline partを表示する
			this.showPart("com.brametix.movie.partdescriptor.timelinePart", "com.brametix.app.partstack.videocut.bottom", -1,
					false);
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

			// This uses the same three-way rule as the main processor, but checks against this
			// class's own one-entry list.
			if (shouldHidden && !showPart && !isFixedPart) {

				System.out.println("hidden:" + partId);

				this.partService.hidePart(part);
			}
		}
	}
}
