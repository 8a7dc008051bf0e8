/*
 * Stand-in for the Nebula GalleryItem (see Gallery): a group when made on the gallery, an item when
 * made on a group. Only the members the project calls are here.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;

public class GalleryItem extends Item {
	private final Gallery gallery;
	private final GalleryItem parentItem;
	final List<GalleryItem> items = new ArrayList<>();

	public GalleryItem(Gallery parent, int style) {
		super(parent, style);
		gallery = parent;
		parentItem = null;
		parent.groups.add(this);
		parent.redraw();
	}

	public GalleryItem(GalleryItem parent, int style) {
		super(parent, style);
		gallery = parent.gallery;
		parentItem = parent;
		parent.items.add(this);
		gallery.redraw();
	}

	@Override
	protected void checkSubclass() {
		// subclassing Item is how this widget is made
	}

	public GalleryItem[] getItems() {
		checkWidget();
		return items.toArray(new GalleryItem[0]);
	}

	public GalleryItem getParentItem() {
		return parentItem;
	}

	public int indexOf(GalleryItem item) {
		checkWidget();
		return items.indexOf(item);
	}

	public void remove(int index) {
		checkWidget();
		items.get(index).dispose();
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		gallery.redraw();
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		gallery.redraw();
	}

	void clear(boolean all) {
		setText("");
		setImage(null);
		setData(null);
		if (all) {
			items.forEach(item -> item.clear(true));
		}
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		for (GalleryItem item : getItems()) {
			item.dispose();
		}
		(parentItem == null ? gallery.groups : parentItem.items).remove(this);
		gallery.selection.remove(this);
		super.dispose();
		if (!gallery.isDisposed()) {
			gallery.redraw();
		}
	}
}
