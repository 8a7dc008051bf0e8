package com.brametix.example;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.util.List;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.brametix.core.AMImages;
import com.brametix.core.movie.helper.MovieUtil;
import com.brametix.core.parts.AbstractGalleryPart;
import com.brametix.core.service.IAMPartService;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.ImageViewType;

/** Shows the media files of the selected folder as one group of gallery items. */
public class GalleryPart extends AbstractGalleryPart<MediaFileEntity> {
	@Inject
	IAMPartService partService;

	private MyFileFolder folder;

	@PostConstruct
	public void createControls(Composite parent) {
		parent.setLayout(new FillLayout());
		gallery = new Gallery(parent, SWT.V_SCROLL | SWT.MULTI);
		gallery.addListener(SWT.Selection, e -> partService.selectedEntity(mPart, (MediaFileEntity) e.item.getData(), true));
	}

	@Override
	protected void receiveSelectedEntity(List<Object> entityList) {
		if (entityList.get(0) instanceof MyFileFolder selected) {
			folder = selected;
			refresh();
		}
	}

	@Override
	public void refresh() {
		galleryClear();
		if (folder == null) {
			return;
		}
		GalleryItem group = new GalleryItem(gallery, SWT.NONE);
		group.setText(folder.getPath());
		for (MediaFileEntity file : MediaFiles.list(folder)) {
			GalleryItem item = new GalleryItem(group, SWT.NONE);
			item.setText(MediaFiles.nameOf(file));
			Image image = file instanceof MovieFileEntity movie ? MovieUtil.getMovieFileImage(movie, ImageViewType.Thumbnail, gallery)
					: AMImages.None_Image_Thumb.getDescriptor().createImage();
			item.setImage(image);
			item.setData(file);
		}
	}
}
