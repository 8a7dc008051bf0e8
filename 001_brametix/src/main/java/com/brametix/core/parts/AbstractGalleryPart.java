/*
 * Base for parts that show entities as items of a Nebula Gallery, read two levels deep: top-level
 * items act as groups, and their child items carry the entities as data. Reading the full list or
 * the selection casts each item's data to the entity type and skips null data. Broker events
 * select or remove the child whose FileTypeEntity equals the event's entity. Removal first calls
 * the removeDBList hook, then detaches the item and disposes its image. galleryClear disposes each
 * child's image before it empties the gallery. These methods dereference gallery, which a subclass
 * must assign first.
 */
package com.brametix.core.parts;

import com.brametix.entity.AMEntity;
import com.brametix.entity.FileTypeEntity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractGalleryPart<T extends AMEntity> extends AMPart<T>{

	protected Gallery gallery;
	
	public Gallery getGallery() {
		return gallery;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<T> getList() {
		List<T> list = new ArrayList<T>();
		
		// Only the children of the top-level items are collected; the data of the group items
		// themselves is never read.
		for(GalleryItem group : gallery.getItems()) {
			for (GalleryItem item : group.getItems()) {
				T movie = (T) item.getData();
				if (movie != null) list.add(movie);
			}
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public List<T> getSelectedItem() {
		List<T> list = new ArrayList<T>();
		// The selection is read as it is, so a selected group item whose data is non-null is added
		// as well.
		GalleryItem[] items = gallery.getSelection();
		for (GalleryItem item : items) {
			T myFile = (T) item.getData();
			if (myFile != null) {
				list.add(myFile);
			}
		}
		
		return list;
	}
	
	
	/**
	 * Gallery Clear
	 */
	protected void galleryClear(){
		// Returns early on a disposed widget, because SWT throws when a disposed widget is
		// queried.
		if(gallery.isDisposed())return;
		
		//아이템 삭제
		for(GalleryItem group : gallery.getItems()){
			// Only the child images are disposed here; any image on a group item is left as it is.
			for(GalleryItem item : group.getItems()){
				
				// Dispose images before removal to free memory.
				Image image = item.getImage();
				if(image != null && !image.isDisposed()){
					image.dispose();
				}
			}
		}
		gallery.removeAll();
		gallery.clearAll(true);
		gallery.redraw();
	}	

	/**
	 * Remove DBList
	 */
	protected void removeDBList(FileTypeEntity entity){
		
	}

	@Inject
	@Optional
	public void selectGalleryItem(@UIEventTopic("TOPIC_BRAMETIX/SELECTED_GALLERY_ITEM")
									FileTypeEntity entity){
		for(GalleryItem group : gallery.getItems()){
			for(GalleryItem item : group.getItems()){
				if(item.isDisposed())continue;
				// The break ends only the current group: the first child whose data is not a
				// FileTypeEntity stops the scan of that group's remaining children, and the search
				// goes on with the next group.
				if(!(item.getData() instanceof FileTypeEntity))break;

				FileTypeEntity itemEntity=(FileTypeEntity)item.getData();
				if(itemEntity.equals(entity)){
					GalleryItem[] itemArray={item};
					// Replaces the whole selection with this one item and stops at the first
					// match.
					gallery.setSelection(itemArray);
					return;
				}
			}
		}
	}	

	
	@Inject
	@Optional
	public void removeGalleryItem(@UIEventTopic("TOPIC_BRAMETIX/DELETED_ENTITYITEM")
									FileTypeEntity entity){
		//DB Map 아이템 삭제.
		removeDBList(entity);
		
		//아이템 삭제
		for(GalleryItem group : gallery.getItems()){
			for(GalleryItem item : group.getItems()){
				// Unlike selection, this scan skips items that are disposed or hold
				// non-FileTypeEntity data and keeps looking in the same group; only the first
				// equal item is removed.
				if(!item.isDisposed() && (item.getData() instanceof FileTypeEntity)){
					FileTypeEntity itemEntity=(FileTypeEntity)item.getData();
					if(itemEntity.equals(entity)){
						removeItem(item);
						return;
					}
				}
			}
		}
	}	
	
	/**
	 * The delete topic can also carry a GalleryItem itself; that item is removed directly, without
	 * the removeDBList hook.
	 */
	@Inject
	@Optional
	public void removeGalleryItem(@UIEventTopic("TOPIC_BRAMETIX/DELETED_ENTITYITEM")
			GalleryItem item){		
		removeItem(item);
	}
	
	/**
	 * A nested item is removed from its group, and a top-level item from the gallery, and its image
	 * is disposed. An index of -1 means the item is not there, and nothing changes.
	 */
	private void removeItem(GalleryItem item) {
		// The image is read before the item is detached, so it can still be disposed after
		// removal, and it is disposed only if the item was actually found.
		Image image = item.getImage();
		GalleryItem parent = item.getParentItem();
		if(parent != null){
			int index = parent.indexOf(item);
			if(index != -1){
				parent.remove(index);
				if(image != null) image.dispose();
			}
		}else{
			int index = gallery.indexOf(item);
			if(index != -1){
				gallery.remove(index);
				if(image != null) image.dispose();
			}
		}		
	}	
}
