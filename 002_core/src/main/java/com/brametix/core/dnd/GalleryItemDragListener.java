/*
 * Drag source for a Nebula gallery. A drag starts only when the selection is non-empty and every
 * selected item's data is a movie or image file entity. On a data request, the selected entities
 * of those two kinds are passed as a collection for AMEntityTransfer types. Each callback reads
 * the gallery's selection again instead of caching it.
 */
package com.brametix.core.dnd;

import com.brametix.entity.AMEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieFileEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class GalleryItemDragListener extends DragSourceAdapter {

	private Gallery gallery;	
	
	public GalleryItemDragListener(Gallery gallery) {
		super();
		this.gallery = gallery;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		
		GalleryItem[] selection = gallery.getSelection();
		
		for (GalleryItem item : selection) {
			if (!(item.getData() instanceof MovieFileEntity) && !(item.getData() instanceof ImageFileEntity)) {
				event.doit = false;
				return;
			}
		}
		// An empty selection cancels the drag. Items with null data fail both instanceof tests, so
		// the loop above rejects them too.
		event.doit = selection.length > 0;
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		
		GalleryItem[] selection = gallery.getSelection();
		
		if(selection == null && AMEntityTransfer.getInstance().isSupportedType(event.dataType)) {
			event.data = Collections.emptyList();
			return;
		}
		
		if (selection.length > 0) {
			Collection<AMEntity> list = new ArrayList<AMEntity>();
			for (GalleryItem item : selection) {
				Object obj = item.getData();
				if(obj instanceof MovieFileEntity || obj instanceof ImageFileEntity ) {
					list.add((AMEntity) item.getData());
				}
			}			
		
			// For a data type the transfer does not support, event.data is left unset.
			if (AMEntityTransfer.getInstance().isSupportedType(event.dataType)) {
					event.data = list;
			}		
			return;
		}
		
		if(AMEntityTransfer.getInstance().isSupportedType(event.dataType)) {
			event.data = Collections.emptyList();
		}
	}
	
	@Override
	public void dragFinished(DragSourceEvent event) {
		if (!event.doit)
			return;
	}

}
