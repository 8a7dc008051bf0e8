/*
 * Hands out one cached parts processor per media type, creating it on first request: Adult, Movie
 * and TV get VideoPartsProcesser instances, image types ImagePartsProcesser, and music and
 * document their own classes. Processors are built with null collaborators, and each call injects
 * the given context into the cached instance, so its fields come from the most recent context.
 */
package com.brametix.core.service;

import com.brametix.core.service.internal.AMPartsProcesser;
import com.brametix.core.service.internal.DocumentPartsProcesser;
import com.brametix.core.service.internal.ImagePartsProcesser;
import com.brametix.core.service.internal.MusicPartsProcesser;
import com.brametix.core.service.internal.VideoPartsProcesser;
import com.brametix.model.type.MediaType;

import java.util.HashMap;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

public class PartsProcesserFactory {

	/**
	 * Keyed by media type and guarded by the synchronized method; types with no processor are
	 * never stored, so they get null on every call.
	 */
	static HashMap<MediaType, AMPartsProcesser> PARTS_PROCESSER_MAP = new HashMap<>();
	
	
	public static synchronized AMPartsProcesser getPartsProcesser(IEclipseContext context, MediaType mediaType) {
		AMPartsProcesser partsProcesser = PARTS_PROCESSER_MAP.get(mediaType);
		if( partsProcesser == null ) {
			if( mediaType == MediaType.Adult || mediaType == MediaType.Movie || mediaType == MediaType.TV ) {
				partsProcesser = new VideoPartsProcesser(null, null, null);
			}else if( mediaType == MediaType.AdultImage || mediaType == MediaType.Image ) {
				partsProcesser = new ImagePartsProcesser(null, null, null);
			}else if( mediaType == MediaType.Music ) {
				partsProcesser = new MusicPartsProcesser(null, null, null);
			}else if( mediaType == MediaType.Document ) {
				partsProcesser = new DocumentPartsProcesser(null, null, null);
			}
			if( partsProcesser != null ) {
				PARTS_PROCESSER_MAP.put(mediaType, partsProcesser);
			}
		}
		
		if( partsProcesser != null ) {
			// Injection runs on every call, not only on creation.
			ContextInjectionFactory.inject(partsProcesser, context);
		}
		
		return partsProcesser;
	}
	
	
}
