/*
 * Stand-in for the Nebula Gallery widget (org.eclipse.nebula.widgets.gallery), which no reachable
 * registry serves. Own small code: a canvas that draws groups of image items in a grid, with
 * selection (Ctrl toggles), SWT.Selection and SWT.DefaultSelection events and a vertical scroll bar.
 * Only the members the project calls are here.
 */
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

public class Gallery extends Canvas {
	/**
	 * Item and group sizes are fixed constants here, whereas the Nebula Gallery lays items out
	 * through the group renderer set on it, which this stub does not have.
	 */
	static final int ITEM_WIDTH = 128, ITEM_HEIGHT = 112, GROUP_HEIGHT = 22, TEXT_HEIGHT = 18;

	final List<GalleryItem> groups = new ArrayList<>();
	final List<GalleryItem> selection = new ArrayList<>();

	public Gallery(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.Resize, e -> updateScrollBar());
		addListener(SWT.MouseDown, this::onMouseDown);
		addListener(SWT.MouseDoubleClick, e -> notifyItem(SWT.DefaultSelection, itemAt(e.x, e.y), e));
		addListener(SWT.Dispose, e -> removeAll());
		ScrollBar bar = getVerticalBar();
		if (bar != null) {
			bar.addListener(SWT.Selection, e -> redraw());
		}
	}

	public GalleryItem[] getItems() {
		checkWidget();
		return groups.toArray(new GalleryItem[0]);
	}

	public int indexOf(GalleryItem item) {
		checkWidget();
		return groups.indexOf(item);
	}

	public void remove(int index) {
		checkWidget();
		groups.get(index).dispose();
	}

	public void removeAll() {
		for (GalleryItem group : getItems()) {
			group.dispose();
		}
		selection.clear();
	}

	/** Clears text, image and data of the items (and of their children when all is true). */
	public void clearAll(boolean all) {
		checkWidget();
		for (GalleryItem group : groups) {
			group.clear(all);
		}
		redraw();
	}

	public GalleryItem[] getSelection() {
		checkWidget();
		return selection.toArray(new GalleryItem[0]);
	}

	public void setSelection(GalleryItem[] items) {
		checkWidget();
		selection.clear();
		for (GalleryItem item : items) {
			if (item != null && !item.isDisposed() && item.getParentItem() != null) {
				selection.add(item);
			}
		}
		redraw();
	}

	@Override
	public void redraw() {
		updateScrollBar();
		super.redraw();
	}

	private int columns() {
		return Math.max(1, getClientArea().width / ITEM_WIDTH);
	}

	private int scrollY() {
		ScrollBar bar = getVerticalBar();
		return bar == null ? 0 : bar.getSelection();
	}

	private int contentHeight() {
		int h = 0;
		for (GalleryItem group : groups) {
			h += GROUP_HEIGHT + (group.items.size() + columns() - 1) / columns() * ITEM_HEIGHT;
		}
		return h;
	}

	private void updateScrollBar() {
		ScrollBar bar = getVerticalBar();
		if (bar != null && !isDisposed()) {
			int view = Math.max(1, getClientArea().height);
			bar.setValues(bar.getSelection(), 0, Math.max(view, contentHeight()), view, ITEM_HEIGHT / 4, view);
		}
	}

	/** Bounds of each item, in content coordinates, in drawing order. */
	private void layoutItems(ItemVisitor visitor) {
		int y = 0, cols = columns();
		for (GalleryItem group : groups) {
			visitor.visit(group, new Rectangle(0, y, getClientArea().width, GROUP_HEIGHT));
			y += GROUP_HEIGHT;
			for (int i = 0; i < group.items.size(); i++) {
				visitor.visit(group.items.get(i), new Rectangle(i % cols * ITEM_WIDTH, y + i / cols * ITEM_HEIGHT, ITEM_WIDTH, ITEM_HEIGHT));
			}
			y += (group.items.size() + cols - 1) / cols * ITEM_HEIGHT;
		}
	}

	private interface ItemVisitor {
		void visit(GalleryItem item, Rectangle bounds);
	}

	private void paint(GC gc) {
		int dy = scrollY();
		layoutItems((item, b) -> {
			b.y -= dy;
			if (item.getParentItem() == null) {
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
				gc.drawText(item.getText(), b.x + 4, b.y + 3, true);
				return;
			}
			if (selection.contains(item)) {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
				gc.fillRectangle(b.x + 2, b.y + 2, b.width - 4, b.height - 4);
			}
			Image image = item.getImage();
			if (image != null && !image.isDisposed()) {
				Rectangle ib = image.getBounds();
				int box = b.height - TEXT_HEIGHT - 8;
				double scale = Math.min(1.0, Math.min((double) (b.width - 8) / ib.width, (double) box / ib.height));
				int w = (int) (ib.width * scale), h = (int) (ib.height * scale);
				gc.drawImage(image, 0, 0, ib.width, ib.height, b.x + (b.width - w) / 2, b.y + 4 + (box - h) / 2, w, h);
			}
			gc.setForeground(getForeground());
			String text = item.getText();
			while (text.length() > 1 && gc.textExtent(text).x > b.width - 6) {
				text = text.substring(0, text.length() - 1);
			}
			gc.drawText(text, b.x + 3, b.y + b.height - TEXT_HEIGHT - 2, true);
		});
	}

	private GalleryItem itemAt(int x, int y) {
		GalleryItem[] hit = new GalleryItem[1];
		int cy = y + scrollY();
		layoutItems((item, b) -> {
			if (item.getParentItem() != null && b.contains(x, cy)) {
				hit[0] = item;
			}
		});
		return hit[0];
	}

	private void onMouseDown(Event e) {
		if (e.button != 1 && e.button != 3) {
			return;
		}
		GalleryItem item = itemAt(e.x, e.y);
		if ((e.stateMask & SWT.MOD1) != 0 && item != null) {
			if (!selection.remove(item)) {
				selection.add(item);
			}
		} else if (item == null || !selection.contains(item) || e.button == 1) {
			selection.clear();
			if (item != null) {
				selection.add(item);
			}
		}
		redraw();
		notifyItem(SWT.Selection, item, e);
	}

	private void notifyItem(int type, GalleryItem item, Event source) {
		if (item == null) {
			return;
		}
		Event event = new Event();
		event.item = item;
		event.x = source.x;
		event.y = source.y;
		event.stateMask = source.stateMask;
		notifyListeners(type, event);
	}
}
