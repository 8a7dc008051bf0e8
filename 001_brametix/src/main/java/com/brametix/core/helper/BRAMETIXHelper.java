/*
 * Turns stored image bytes for actors and media files into SWT images, falling back to bundled
 * placeholders when bytes are missing or fail to decode. Decoded images and some placeholders are
 * tied to a widget by a dispose listener so they are released with it; the rest are left for the
 * caller to dispose.
 */
package com.brametix.core.helper;

import com.brametix.entity.EntEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.type.ImageViewType;
import com.brametix.model.type.MediaType;
import com.brametix.resource.AMImages;
import com.brametix.ui.GUIHelper;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class BRAMETIXHelper {

	/**
	 * True only for Adult, TV and Movie; any other value, including null, gives false.
	 */
	public static boolean isMovieType(MediaType mediaType) {

		if (mediaType == MediaType.Adult || mediaType == MediaType.TV || mediaType == MediaType.Movie) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * A null byte array or one SWT cannot decode yields the Actor_None placeholder, and either way
	 * the result gets the dispose listener.
	 */
	public static Image getActorImage(EntEntity entEntity, Widget disposeTarget) {
		byte[] imageByte = entEntity.getEntImage();
		Image image = null;
		if (imageByte == null) {
			image = AMImages.Actor_None.getDescriptor().createImage();
		} else {
			try {
				image = new Image(Display.getDefault(), new ByteArrayInputStream(imageByte));
			} catch (Exception e) {
				e.printStackTrace();
				image = AMImages.Actor_None.getDescriptor().createImage();
			}			
		}
		addDisposeListener(image, disposeTarget);
		return image;
	}

	public static Image getMovieFileImage(MovieFileEntity movieFile, ImageViewType imageViewType, Widget disposeTarget) {
		if (movieFile == null) return null;
		
		byte [] cover = movieFile.getCover();
		byte [] thumb = movieFile.getThumb();

		Image image = null;
		try {
			// Cover or Thumbnail whose own bytes are null falls to the last branch, e.g. Thumbnail
			// with no thumb returns None_Image_Thumb.
			if (imageViewType == ImageViewType.Cover && cover != null) {
				image = new Image(GUIHelper.getDisplay(), new ByteArrayInputStream(cover));
			} else if (imageViewType == ImageViewType.Thumbnail && thumb != null) {
				image = new Image(GUIHelper.getDisplay(), new ByteArrayInputStream(thumb));
			} else if (imageViewType == ImageViewType.CoverAndThumb) {
				if (cover != null) {
					image = new Image(GUIHelper.getDisplay(), new ByteArrayInputStream(cover));
				} else if (thumb != null) {
					image = new Image(GUIHelper.getDisplay(), new ByteArrayInputStream(thumb));
				} else {
					image = AMImages.None_Image_Cover.getDescriptor().createImage();
				}
			} else {
				// placeholder images are returned without a dispose listener
				if (imageViewType == ImageViewType.Thumbnail) {
					return AMImages.None_Image_Thumb.getDescriptor().createImage();
				} else {
					return AMImages.None_Image_Cover.getDescriptor().createImage();
				}
			}
			addDisposeListener(image, disposeTarget);
		} catch (Exception e) {
			e.printStackTrace();
			if (imageViewType == ImageViewType.Thumbnail) {
				image = AMImages.None_Image_Thumb.getDescriptor().createImage();
			} else {
				image = AMImages.None_Image_Cover.getDescriptor().createImage();
			}
		}
		return image;
	}
	
	/**
	 * With a null image or target nothing is registered and the caller keeps ownership; the
	 * isDisposed check skips images already disposed elsewhere.
	 */
	private static void addDisposeListener(final Image image, Widget disposeTarget) {
		if (image == null || disposeTarget == null) return;
		disposeTarget.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (!image.isDisposed()) image.dispose();
			}
		});
	}
}
