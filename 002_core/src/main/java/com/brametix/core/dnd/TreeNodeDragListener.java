/*
 * Drag source for a JFace structured viewer. dragStart lets a drag begin only if the selection is
 * non-empty and every item is a MyFileFolder or FavSiteEntity that has a parent, or a
 * MyGroupEntity. dragSetData hands the selected AMEntity objects to AMEntityTransfer. After a
 * completed move, dragFinished clears the parent of each selected node and refreshes the viewer.
 * Every callback reads the viewer's selection again.
 */
package com.brametix.core.dnd;

import com.brametix.entity.AMEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class TreeNodeDragListener extends DragSourceAdapter {

	
	private StructuredViewer viewer;	
	
	public TreeNodeDragListener(StructuredViewer viewer) {
		super();
		
		this.viewer = viewer;
	}
	
	@Override
	public void dragStart(DragSourceEvent event) {
		
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
		List<?> list = sel.toList();
		
		
		for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if(obj instanceof MyFileFolder) {
				MyFileFolder folder = (MyFileFolder) obj;
				// A parentless folder cancels the whole drag, even if the other selected items
				// could be dragged.
				if(folder.getParent()==null) {
					event.doit = false;
					return;
				}
				continue;
				
			}
			if(obj instanceof FavSiteEntity) {
				FavSiteEntity folder = (FavSiteEntity) obj;
				if(folder.getParent()==null) {
					event.doit = false;
					return;
				}	
				continue;
			}
			if(obj instanceof MyGroupEntity) {		
				continue;
			}
			// Any type not handled above also cancels the drag.
			event.doit = false;
			return;			
		}
		event.doit = !list.isEmpty();
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
		List<?> list = sel.toList();
		
		if (!list.isEmpty()) {
			List<AMEntity> objects = new ArrayList<AMEntity>();
			for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
				Object obj = iterator.next();
				// Non-AMEntity objects are skipped, so the list can be empty even when the
				// selection is not.
				if(!(obj instanceof AMEntity)) {
					continue;
				}
				objects.add((AMEntity) obj);
			}
		
			if (AMEntityTransfer.getInstance().isSupportedType(event.dataType)) {
					event.data = objects;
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

		// Only a move detaches the sources; a copy leaves them in place. The selection is read
		// again here, so it must still hold the dragged nodes.
		if (event.detail == DND.DROP_MOVE) {
			IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
			List<?> list = sel.toList();
			
			for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
				Object obj = iterator.next();	
				if(obj instanceof MyFileFolder) {
					MyFileFolder folder = (MyFileFolder) obj;
					folder.setParent(null);	
					continue;					
				}
				if(obj instanceof FavSiteEntity) {
					FavSiteEntity folder = (FavSiteEntity) obj;
					folder.setParent(null);
					continue;
				}
				if(obj instanceof MyGroupEntity) {
					MyGroupEntity folder = (MyGroupEntity) obj;
					folder.setParent(null);				
				}					
			}
			// Refresh so the viewer shows the cleared parents.
			viewer.refresh();
		}
	}
}
