/*
 * Maps image entities to image parts. Folder, studio, series and category entities open the
 * gallery part, and an image file opens the media info part. Any other entity opens nothing but
 * still triggers hiding. Hiding covers the help and media info parts unless their ids were
 * recorded in showPartsIdList.
 */
package com.brametix.core.service.internal.main;

import com.brametix.core.service.PartsHelper;
import com.brametix.core.service.internal.AMPartsProcesser;
import com.brametix.entity.AMEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MyFolder;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.type.PerspectiveType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class ImagePartsProcesser extends AMPartsProcesser {

	/**
	 * Prefixes of the parts that hideParts may close.
	 */
	protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<>();
	static {
		HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.HelpWebPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.image.partdescriptor.InfoImageMediaPart");
	}
	
	public ImagePartsProcesser(PerspectiveType perspectiveType) {
		super(perspectiveType);
	}

	@Override
	public MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active) {
		MPart part = null;
		if (
				inputEntity instanceof MyFolder ||
				inputEntity instanceof StudioEntity
				|| inputEntity instanceof SeriesEntity
				|| inputEntity instanceof CategoryEntity
			) {
			part = showPart(eventPart, "com.brametix.image.partdescriptor.ImageFileGalleryPart", active);
		} else if(inputEntity instanceof ImageFileEntity) {
			part = showPart(eventPart, "com.brametix.image.partdescriptor.InfoImageMediaPart", active);
		}
		hideParts(inputEntity);
		return part;
	}

	@Override
	public void hideParts(AMEntity inputEntity) {
		List<MPart> partList = PartsHelper.getAllPartList(application, modelService, getPerspectiveType());
		for(MPart part : partList) {
			String partId = part.getElementId();
			// Both checks are prefix tests on the element id, so an id with text after a listed
			// descriptor still matches. A part is hidden only when it matches the hidden list and
			// matches no shown id.
			boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s->partId.startsWith(s));
			boolean showPart = showPartsIdList.stream().anyMatch(s->partId.startsWith(s));
			if(shouldHidden && !showPart) {
				partService.hidePart(part);
			}
		}
	}

}
