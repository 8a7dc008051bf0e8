/*
 * Acts as the drag source for a tree viewer, letting only child folders and favourites be dragged
 * and detaching them from their parents after a move. dragStart vetoes the drag unless every
 * selected item is a MyFileFolder or FavSiteEntity that has a parent. dragSetData hands the
 * selected AMEntity items to AMEntityTransfer. After a successful move, dragFinished clears each
 * item's parent and refreshes the viewer. None of the three methods stores the selection; each
 * reads it again from the viewer when it is called.
 */
package com.brametix.core.dnd;

import com.brametix.entity.AMEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.MyFileFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class TreeNodeDragListener
  extends DragSourceAdapter
{
  private StructuredViewer viewer;
  
  public TreeNodeDragListener(StructuredViewer viewer)
  {
    this.viewer = viewer;
  }
  
  /**
   * One root item (null parent) or one item of any other type cancels the whole drag, even if the
   * other items qualify.
   */
  public void dragStart(DragSourceEvent event)
  {
    IStructuredSelection selection = 
      (IStructuredSelection)this.viewer.getSelection();
    List<?> list = selection.toList();
    for (Object obj : list)
    {
      if (obj instanceof MyFileFolder)
      {
    	  MyFileFolder folder = (MyFileFolder)obj;
        if (folder.getParent() == null)
        {
          event.doit = false;
          return;
        }
      }
      else if (!(obj instanceof FavSiteEntity))
      {
        event.doit = false;
        return;
      }
      else
      {
        FavSiteEntity fav = (FavSiteEntity)obj;
        if (fav.getParent() == null)
        {
          event.doit = false;
          return;
        }
      }
    }
    // Reached only when every item passed the checks, so the drag is allowed unless the selection
    // is empty.
    event.doit = (!list.isEmpty());
  }
  
  /**
   * Items that are not AMEntity are skipped. If the transfer does not support the requested data
   * type, event.data is left untouched. An empty selection still yields an empty list for a
   * supported type.
   */
  public void dragSetData(DragSourceEvent event)
  {
    IStructuredSelection selection = 
      (IStructuredSelection)this.viewer.getSelection();
    List<?> list = selection.toList();
    if (!list.isEmpty())
    {
      List<AMEntity> objects = new ArrayList<>();
      for (Object obj : list) {
        if (!(obj instanceof AMEntity)) {
          continue;
        }
        objects.add((AMEntity) obj);
      }
      if (AMEntityTransfer.getInstance().isSupportedType(event.dataType)) {
        event.data = objects;
      }
    }
    else if (AMEntityTransfer.getInstance().isSupportedType(event.dataType))
    {
      event.data = Collections.emptyList();
    }
  }
  
  public void dragFinished(DragSourceEvent event)
  {
    if (!event.doit) {
      return;
    }
    // Only a move changes the source tree; a copy leaves it unchanged.
    if (event.detail == DND.DROP_MOVE)
    {
      IStructuredSelection selection = 
        (IStructuredSelection)this.viewer.getSelection();
      List<?> list = selection.toList();
      for (Object obj : list) {
        if ((obj instanceof MyFileFolder))
        {
        	MyFileFolder folder = (MyFileFolder)obj;
          // Clearing the parent and then refreshing is how the moved folder or favourite leaves
          // its old place in the tree.
          folder.setParent(null);
        }
        else if ((obj instanceof FavSiteEntity))
        {
          FavSiteEntity fav = (FavSiteEntity)obj;
          fav.setParent(null);
        }
      }
      this.viewer.refresh();
    }
  }
}
