/*
 * Picks one parts processor per pair of active perspective and media type, both read from
 * ConfigManager at each call, and caches it. Instances are built once per pair and reused, but the
 * given context is injected into the returned processor on every call, so each caller's context
 * replaces values injected earlier. Combinations with no matching processor yield null and are not
 * cached.
 */
package com.brametix.core.service;

import com.brametix.conf.ConfigManager;
import com.brametix.core.service.partprocesser.AbstractPartsProcesser;
import com.brametix.core.service.partprocesser.DocumentPartsProcesser;
import com.brametix.core.service.partprocesser.ImagePartsProcesser;
import com.brametix.core.service.partprocesser.MusicPartsProcesser;
import com.brametix.core.service.partprocesser.VideoCutPartsProcesser;
import com.brametix.core.service.partprocesser.VideoMergePartsProcesser;
import com.brametix.core.service.partprocesser.VideoPartsProcesser;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.PerspectiveType;

import java.util.HashMap;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * 퍼스펙티브/미디어 타입별 파트 프로세서 생성 및 캐시.
 * 
 */
public class PartsProcesserFactory {

	/**
	 * Keys have the form perspective name, underscore, media type name, for example "Main_Movie".
	 * Access goes through the synchronized getPartsProcesser.
	 */
	static HashMap<String, AbstractPartsProcesser> PARTS_PROCESSER_MAP = new HashMap<>();
	
	/**
	 * Class-level synchronization makes the cache lookup, creation and put one step, so two
	 * threads cannot build two processors for the same key.
	 */
	public synchronized static AbstractPartsProcesser getPartsProcesser(IEclipseContext context) {
		
		PerspectiveType perspType = ConfigManager.instance().getActivePersective();
		MediaType mediaType = ConfigManager.instance().getMediaType();
		
		String cacheId = perspType.name() + "_" + mediaType.name();
		
		AbstractPartsProcesser partsProcesser = PARTS_PROCESSER_MAP.get(cacheId);
		
		if (partsProcesser == null) {
			if (perspType == PerspectiveType.Main) {
				
				// In the Main perspective the media type picks the processor family; in VideoMerge
				// and VideoCut the media type is ignored and only the key differs.
				if (mediaType == MediaType.Adult || mediaType == MediaType.Movie || mediaType == MediaType.TV) {
					partsProcesser = new VideoPartsProcesser(perspType);
				} else if (mediaType == MediaType.AdultImage || mediaType == MediaType.Image) {
					partsProcesser = new ImagePartsProcesser(perspType);
				} else if (mediaType == MediaType.Music) {
					partsProcesser = new MusicPartsProcesser(perspType);
				} else if (mediaType == MediaType.Document) {
					partsProcesser = new DocumentPartsProcesser(perspType);
				}
			} else if (perspType == PerspectiveType.VideoMerge) {
				
				partsProcesser = new VideoMergePartsProcesser(perspType);
				
			} else if (perspType == PerspectiveType.VideoCut) {
				// 비디오 자르기 perspective 
				
				partsProcesser = new VideoCutPartsProcesser(perspType);
				
			}
			
			// Null is not stored, so an unmatched pair is looked up and rejected again on each
			// call.
			if (partsProcesser != null) {
				PARTS_PROCESSER_MAP.put(cacheId, partsProcesser);
			}
		}
		
		if (partsProcesser != null) {
			// Injection runs for cached instances too, not only new ones.
			ContextInjectionFactory.inject(partsProcesser,context);
		}
		
		return partsProcesser;
	}
}
