/*
 * Builds SWT images for movie files and actors from stored byte arrays, and uses bundled
 * placeholder images when the data is missing or can't be decoded. Every image returned is
 * registered with GUIHelper.addDisposer against the given widget, so its lifetime is tied to that
 * widget. A null movie entity gives null and registers nothing. The class also treats Adult, TV
 * and Movie as the video media types.
 */
package com.brametix.core.movie.helper;

import com.brametix.entity.MovieFileEntity;
import com.brametix.model.type.ImageViewType;
import com.brametix.model.type.MediaType;
import com.brametix.core.AMImages;
import com.brametix.ui.GUIHelper;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class MovieUtil {
	
	
	public static boolean isVideoType(MediaType mediaType) {
		if(mediaType == MediaType.Adult || mediaType == MediaType.TV || mediaType == MediaType.Movie)
			return true;
		else return false;
	}
	
	public static Image getActorImage(byte[] entImage, Widget disposeTarget){
		
		Image image = null;
		if(entImage == null) {
			// A null byte array and a decode failure both give the Actor_None placeholder, so the
			// caller always gets an image.
			image = AMImages.Actor_None.getDescriptor().createImage();
		}
		else {
			try {
				image = new Image(Display.getDefault(), new ByteArrayInputStream(entImage));
			}catch(Exception e) {
				e.printStackTrace();
				image = AMImages.Actor_None.getDescriptor().createImage();
			}
		}
		GUIHelper.addDisposer(disposeTarget, new Resource[]{image});
		return image;
	}
	
	public static Image getMovieFileImage(MovieFileEntity entity, ImageViewType imageViewType, Widget disposeTarget) {
		
		// A null entity returns null before any image is made, so nothing is registered for
		// disposal.
		if(entity == null) return null;
		byte[] cover = entity.getCover();
		byte[] thumb = entity.getThumb();
		Image image = null;
		try {
			// Cover and Thumbnail views each need their own bytes, while CoverAndThumb prefers the
			// cover and falls back to the thumbnail. Example: the Cover view with a null cover
			// reaches the final else and gets None_Image_Cover.
			if (imageViewType == ImageViewType.Cover && cover != null)
				image = new Image(GUIHelper.getDisplay(), new ByteArrayInputStream(cover));
			else if (imageViewType == ImageViewType.Thumbnail && thumb != null)
				image = new Image(GUIHelper.getDisplay(), new ByteArrayInputStream(thumb));
			else if (imageViewType == ImageViewType.CoverAndThumb) {
				
					if (cover != null)
						image = new Image(GUIHelper.getDisplay(), new ByteArrayInputStream(cover));
					else if (thumb != null)
						image = new Image(GUIHelper.getDisplay(), new ByteArrayInputStream(thumb));
					else
						image = AMImages.None_Image_Cover.getDescriptor().createImage();
				
			} else //디폴트 - 기본 이미지를 출력함
				if(imageViewType == ImageViewType.Thumbnail) 
					image = AMImages.None_Image_Thumb.getDescriptor().createImage();
				else
					image = AMImages.None_Image_Cover.getDescriptor().createImage();
			
			GUIHelper.addDisposer(disposeTarget, new Resource[]{image});
		
			return image;
		}catch(Exception e) {
			e.printStackTrace();
			// The placeholder is registered with disposeTarget too, like every other result.
			image = imageViewType == ImageViewType.Thumbnail ? AMImages.None_Image_Thumb.getDescriptor().createImage() : AMImages.None_Image_Cover.getDescriptor().createImage();
			GUIHelper.addDisposer(disposeTarget, new Resource[]{image});
			return image;
		}
	}
}
