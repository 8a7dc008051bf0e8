/*
 * Shows image parts in the Main perspective: folder, studio, series and category entities open the
 * image gallery, and an image file opens its info part. After each show, parts in
 * HIDDEN_COMMON_PART_LIST are hidden unless a requested descriptor id prefixes their element id.
 */
package com.brametix.core.service.internal;

import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MyFolder;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.type.PerspectiveType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

//*****************************************************
//이미지 파트 구성
//*****************************************************
public class ImagePartsProcesser extends AMPartsProcesser{
	
	/**
	 * Descriptor id prefixes; element ids begin with the descriptor id, so prefix matching catches
	 * every instance.
	 */
	protected static List<String> HIDDEN_COMMON_PART_LIST = new ArrayList<String>(); 
	
	static {
		HIDDEN_COMMON_PART_LIST.add("com.brametix.app.partdescriptor.HelpWebPart");
		HIDDEN_COMMON_PART_LIST.add("com.brametix.image.partdescriptor.InfoImageMediaPart");
	}
	
	public ImagePartsProcesser(MApplication application, EModelService modelService, EPartService partService) {
		super(application, modelService, partService);
	}

	@Override
	public MPart showPart(MPart eventPart, AMEntity inputEntity, boolean active) {
		// Uses the perspective id captured in postConstruct, so a later perspective switch is not
		// seen here.
		if( !PerspectiveType.Main.getID().equals(activePerspectiveId) ) {
			return null;
		}
		MPart part = null;
		if( inputEntity instanceof MyFolder || inputEntity instanceof StudioEntity  || inputEntity instanceof SeriesEntity || inputEntity instanceof CategoryEntity ) {
			part = showPart(eventPart, "com.brametix.image.partdescriptor.ImageFileGalleryPart", active);
		}else if( inputEntity instanceof ImageFileEntity ) {
			part = showPart(eventPart, "com.brametix.image.partdescriptor.InfoImageMediaPart", active);
		}
		// Runs for every entity type, including those that opened no part.
		hideParts(inputEntity);
		return part;
	}

	@Override
	public void hideParts(AMEntity inputEntity) {
		List<MPart> partList = PartsHelper.getAllPartList(application , modelService, activePerspectiveId);
		for(MPart part :  partList ) {
			// 숨기기 OK 대상 
			String partId = part.getElementId();
			boolean shouldHidden = HIDDEN_COMMON_PART_LIST.stream().anyMatch(s->partId.startsWith(s));
			// Because showPartsIdList keeps ids until the next postConstruct, a part requested
			// once stays exempt from hiding afterwards.
			boolean showPart = showPartsIdList.stream().anyMatch(s->partId.startsWith(s));
			if( shouldHidden && !showPart ) {
				partService.hidePart(part);
			}
		}
	}
	
	

}
