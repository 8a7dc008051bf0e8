/*
 * Acts as the drag source for a Nebula gallery and exports the file paths of selected movie and
 * image items through FileTransfer. dragStart decides whether a drag may begin from the first
 * selected item alone, and dragSetData then builds the path list from the whole selection.
 */
package com.brametix.core.dnd;

import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieFileEntity;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;

public class FileItemDragListener extends DragSourceAdapter {

	private Gallery gallery;

	public FileItemDragListener(Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		GalleryItem[] selection = gallery.getSelection();
		if (selection != null && selection.length > 0) {
			GalleryItem item = selection[0]; // can only drag the first
												// selected file
			Object itemData = item.getData();

			// Other item kinds, such as folders, cancel the drag.
			if (itemData instanceof MovieFileEntity || itemData instanceof ImageFileEntity) {
				FileTypeEntity entity = (FileTypeEntity) item.getData();
				event.doit = true;
				// This single path is replaced by a String array in dragSetData.
				event.data = entity.getFilePath();
			}
			else {
				event.doit = false;
			}
		} 
		else {
			event.doit = false;
		}

	}

	@Override
	public void dragSetData(final DragSourceEvent event) {

		// Exceptions inside run are handled by SafeRunner instead of spreading into the SWT drag
		// loop.
		SafeRunner.run(new ISafeRunnable() {
			public void run() {
				try {
					// For any other data type, event.data is left untouched.
					if (!FileTransfer.getInstance().isSupportedType(event.dataType))
						return;

					GalleryItem[] selection = gallery.getSelection();
					System.out.println("event.dataType:" + event.dataType + "," + selection);
					if (selection == null)
						return;

					if (selection.length > 0) {
						Collection<String> list = new ArrayList<String>();
						for (GalleryItem item : selection) {
							Object obj = item.getData();

							// Non-media items are left out; if none match, an empty array is set.
							if (obj instanceof MovieFileEntity || obj instanceof ImageFileEntity) {
								list.add(((FileTypeEntity) item.getData()).getFilePath());
							} 
						}
						event.data = list.toArray(new String[0]);
						System.out.println("event.data:" + event.data);
						return;
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only logs the data; nothing is cleaned up after a drag.
	 */
	public void dragFinished(DragSourceEvent e) {

		System.out.println("e.data=" + e.data);
		if (!e.doit)
			return;		
	}
}
