/*
 * Adds a two-level gallery of groups holding entity items to the part base. Entity lists are read
 * from the item data of group children. Broker events select or remove the items whose data equals
 * a given entity, and the images of removed items are disposed.
 */
package com.brametix.core.parts;

import com.brametix.entity.AMEntity;
import com.brametix.entity.FileTypeEntity;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractGalleryPart<T extends AMEntity> extends AMPart<T> {
    protected Gallery gallery;

    public Gallery getGallery() {
        return gallery;
    }

    /**
     * Only children of top-level groups are collected, in display order; items with null data are
     * skipped, and data is cast unchecked to T.
     */
    @Override
    public List<T> getList() {
        List<T> list=new ArrayList<>();
        for(GalleryItem group : gallery.getItems()) {
            for(GalleryItem item : group.getItems()) {
                T movie = (T) item.getData();
                if(movie !=null) {
                    list.add(movie);
                }
            }
        }
        return list;
    }

    /**
     * Selected items at any level are returned when their data is non-null.
     */
    public List<T> getSelectedItem() {
        List<T> list= new ArrayList<>();
        for (GalleryItem item : gallery.getSelection()) {
            T myFile = (T) item.getData();
            if (myFile != null) {
                list.add(myFile);
            }
        }
        return list;
    }

    protected void galleryClear() {
        if(gallery.isDisposed()) {
            return;
        }
        // Only child item images are disposed here; group images are not touched.
        for(GalleryItem group : gallery.getItems()) {
            for(GalleryItem item: group.getItems()) {
                Image image = item.getImage();
                if(image != null && (image.isDisposed() == false))
                    image.dispose();
            }
        }

        gallery.removeAll();
        gallery.clearAll(true);
        gallery.redraw();
    }

    protected void removeDBList(FileTypeEntity entity) {

    }

	/**
	 * Selects only the first matching item. When an item with non-FileTypeEntity data is met, the
	 * rest of that group is skipped and the search moves to the next group.
	 */
	@Inject @Optional
	public void selectGalleryItem(@UIEventTopic("TOPIC_BRAMETIX/SELECTED_GALLERY_ITEM") FileTypeEntity entity) {
        for(GalleryItem group : gallery.getItems()) {
            for(GalleryItem item: group.getItems()) {
            	if (item.isDisposed()) {
            		continue;
            	}
            	if(item.getData() instanceof FileTypeEntity == false) {
            		break;
            	}
                FileTypeEntity itemEntity = (FileTypeEntity) item.getData();
                if (itemEntity.equals(entity) ) {
                    gallery.setSelection(new GalleryItem[] {item});
                    return;
                }
            }
        }
	}
	
    @Inject @Optional
	public void removeGalleryItem(@UIEventTopic("TOPIC_BRAMETIX/DELETED_ENTITYITEM") FileTypeEntity entity) {
        // Runs before the disposed check, so the hook sees every deleted entity even when the
        // gallery is gone.
        removeDBList(entity);
        if(gallery.isDisposed()) {
            return;
        }
        for(GalleryItem group : gallery.getItems()) {
            for(GalleryItem item: group.getItems()) {
            	if (item.isDisposed()) {
            		continue;
            	}
            	if(item.getData() instanceof FileTypeEntity == false) {
            		continue;
            	}
                FileTypeEntity itemEntity = (FileTypeEntity) item.getData();
                // Every matching item is removed, not only the first.
                if (itemEntity.equals(entity) ) {
                	removeItem(item);
                }
            }
        }
	}

    /**
     * Shares the deletion topic; the broker delivers to this overload when the payload is a
     * GalleryItem instead of an entity.
     */
    @Inject @Optional
    public void removeGalleryItem(@UIEventTopic("TOPIC_BRAMETIX/DELETED_ENTITYITEM") GalleryItem item) {
    	removeItem(item);
    }
    
    protected void removeItem(GalleryItem item) {
        // Grouped items are removed from their parent group and top-level items from the gallery;
        // an item not found is ignored. A removed item's image is disposed, as in galleryClear.
        Image image = item.getImage();
        GalleryItem parent=item.getParentItem();
        if(parent!=null) {
        	int index=parent.indexOf(item);
        	if(index!=-1) {
        		parent.remove(index);
        		if(image!=null) image.dispose();
        	}
        } else {
        	int index=gallery.indexOf(item);
        	if(index!=-1) {
        		gallery.remove(index);
        		if(image!=null) image.dispose();
        	}
        }
    }
}
