/*
 * Fills a Nebula gallery from the files that MediaFiles.list returns for the last folder selected
 * anywhere. Each refresh clears the gallery and builds one group item named by the folder path,
 * with one child item per file holding the entity as its data. Selecting an item hands that entity
 * to the part service, and double-clicking opens the image viewer. Dragging offers the entity
 * transfer and a file transfer.
 */
package com.brametix.example;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.io.File;
import java.util.List;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.brametix.core.AMImages;
import com.brametix.core.dnd.AMEntityTransfer;
import com.brametix.core.dnd.FileItemDragListener;
import com.brametix.core.dnd.GalleryItemDragListener;
import com.brametix.core.movie.helper.MovieUtil;
import com.brametix.core.parts.AbstractGalleryPart;
import com.brametix.core.web.ImageViewWebDialog;
import com.brametix.core.service.IAMPartService;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.ImageViewType;
import com.brametix.util.file.FileUtil;

/**
 * Shows the media files of the selected folder as one group of gallery items. Items can be dragged
 * onto the navigator's folders and groups, and as files to other programs.
 */
public class GalleryPart extends AbstractGalleryPart<MediaFileEntity> {
	@Inject
	IAMPartService partService;

	private MyFileFolder folder;

	@PostConstruct
	public void createControls(Composite parent) {
		parent.setLayout(new FillLayout());
		// The gallery field belongs to the base class; refresh and galleryClear work on this
		// instance.
		gallery = new Gallery(parent, SWT.V_SCROLL | SWT.MULTI);
		// e.item's data is the entity stored in refresh; this part's mPart is passed along with it
		// to the part service.
		gallery.addListener(SWT.Selection, e -> partService.selectedEntity(mPart, (MediaFileEntity) e.item.getData(), true));
		gallery.addListener(SWT.DefaultSelection, e -> openImageViewer(((MediaFileEntity) e.item.getData()).getFilePath()));
		// Both listeners share one drag source: the entity transfer serves drops inside the
		// workbench, and the file transfer serves other programs.
		DragSource dragSource = new DragSource(gallery, DND.DROP_MOVE | DND.DROP_COPY);
		dragSource.setTransfer(AMEntityTransfer.getInstance(), FileTransfer.getInstance());
		dragSource.addDragListener(new GalleryItemDragListener(gallery));
		dragSource.addDragListener(new FileItemDragListener(gallery));
	}

	/** Opens the image viewer on an archive, or on the folder of an image. */
	static void openImageViewer(String filePath) {
		if (FileUtil.isImageFile(filePath) || FileUtil.isZipFile(filePath)) {
			ImageViewWebDialog viewer = new ImageViewWebDialog();
			viewer.open();
			// A zip path is passed as is; for an image the viewer gets its folder, so /p/a.jpg
			// opens on /p. Files that are neither an image nor a zip open nothing.
			viewer.setFilePath(FileUtil.isZipFile(filePath) ? filePath : new File(filePath).getParent());
		}
	}

	@Override
	protected void receiveSelectedEntity(List<Object> entityList) {
		// Selections of anything other than a folder leave the gallery showing the last folder.
		if (entityList.get(0) instanceof MyFileFolder selected) {
			folder = selected;
			refresh();
		}
	}

	@Override
	public void refresh() {
		// The gallery is cleared before the null check, so with no folder it stays empty.
		galleryClear();
		if (folder == null) {
			return;
		}
		GalleryItem group = new GalleryItem(gallery, SWT.NONE);
		group.setText(folder.getPath());
		for (MediaFileEntity file : MediaFiles.list(folder)) {
			GalleryItem item = new GalleryItem(group, SWT.NONE);
			item.setText(MediaFiles.nameOf(file));
			// Movies get a thumbnail from MovieUtil; every other file gets the placeholder
			// thumbnail, created anew for each item on every refresh.
			Image image = file instanceof MovieFileEntity movie ? MovieUtil.getMovieFileImage(movie, ImageViewType.Thumbnail, gallery)
					: AMImages.None_Image_Thumb.getDescriptor().createImage();
			item.setImage(image);
			// The listeners in createControls read this data back as the MediaFileEntity.
			item.setData(file);
		}
	}
}
