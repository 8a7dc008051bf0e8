/*
 * Makes a Nebula gallery a drag source for dropping media files as OS file paths. dragStart allows
 * the drag only if the first selected item holds a movie or image entity. dragSetData then answers
 * FileTransfer requests with the paths of every selected movie or image item. dragFinished only
 * logs.
 */
package com.brametix.core.dnd;

import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieFileEntity;

import java.util.ArrayList;
import java.util.Collection;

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

    /**
     * Only the first selected item decides whether the drag may start; the single path put in
     * event.data here is replaced in dragSetData.
     */
    public void dragStart(DragSourceEvent event) {
		GalleryItem[] selection = gallery.getSelection();
		if (selection != null && selection.length > 0) {
			GalleryItem item = selection[0];
			Object itemData = item.getData();
			if ((itemData instanceof MovieFileEntity) || (itemData instanceof ImageFileEntity)) {
				FileTypeEntity entity = (FileTypeEntity)item.getData();
				event.doit = true;
				event.data = entity.getFilePath();
			} else {
				event.doit = false;
			} 
		} else {
			event.doit = false;
		}
    }

	public void dragSetData(DragSourceEvent event) {
		// Any failure is caught and printed, so a bad item leaves event.data unset instead of
		// breaking the drag.
		SafeRunner.run(() -> {
			try {
				// Requests for other transfer types get no data.
				if (FileTransfer.getInstance().isSupportedType(event.dataType) == false) {
					return;
				}
				GalleryItem[] selection = gallery.getSelection();
				System.out.println("event.dataType:" + event.dataType + "," + selection);
				if (selection != null) {
					if (selection.length > 0) {
			            // Items that are not movie or image entities are skipped, so 3 selected
			            // items including one other item yield 2 paths.
			            Collection<String> list = new ArrayList<String>();
						for (GalleryItem item : selection) {
							Object obj = item.getData();
							if ((obj instanceof MovieFileEntity) || (obj instanceof ImageFileEntity)) {
					            list.add(((FileTypeEntity)item.getData()).getFilePath());
							}
						}
						event.data = list.toArray(new String[0]);
						System.out.println("event.data:" + event.data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

    public void dragFinished(DragSourceEvent e) {
		System.out.println("e.data=" + e.data);
		// Returns early when the drag was refused; after that check the method does nothing more.
		if (e.doit == false) {
			return;
		}
    }
}
