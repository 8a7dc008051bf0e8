/*
 * Tests the shared part bases: a gallery, a table with filtering, sorting and grouping, a
 * browser-based info part, and a canvas that embeds an AWT frame. A tree of files is created once
 * for the class, with three files in folder one and one in folder two. Each test selects an entity
 * through Core, takes the single part opened from a descriptor, then sends event-broker topics or
 * tool bar clicks and waits with Core.await for the list, the selection or the widgets to settle.
 * Widget state is read through Workbench.sync, and Core.reset runs after every test.
 */
package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.IVisualChangeEvent;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByObject;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.command.GroupByColumnIndexCommand;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowHeaderComposite;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;
import org.eclipse.nebula.widgets.nattable.sort.command.SortColumnCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.conf.ConfigManager;
import com.brametix.core.parts.AbstractGalleryPart;
import com.brametix.core.parts.AbstractTablePart;
import com.brametix.core.parts.CanvasViewPart;
import com.brametix.core.parts.MyBodyLayerStack;
import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.PerspectiveType;

import ca.odell.glazedlists.EventList;

@ExtendWith(TestSummary.class)
public class PartBasesTest {
	/**
	 * Prefix that descriptor ids are built on, such as DESC + "moviefile.Gallery".
	 */
	private static final String DESC = Core.MOVIE;
	static Path root;

	@BeforeAll
	static void makeFolders() throws Exception {
		root = Files.createTempDirectory("parts");
		// The files are created in the order b, a, c, while the gallery test expects a, b, c, so
		// the order seen there comes from the part itself. Folder one also includes an .mkv file
		// next to the .mp4 files.
		for (String name : new String[] { "one/b.mp4", "one/a.mp4", "one/c.mkv", "two/x.avi" }) {
			Files.createDirectories(root.resolve(name).getParent());
			Files.writeString(root.resolve(name), name);
		}
	}

	@AfterEach
	void reset() throws Exception {
		// Core.reset runs after every test, so selections, config changes and open parts do not
		// carry over into the next test.
		Core.reset();
	}

	static MyFileFolder folder(String name) {
		return Core.folder(root.resolve(name).toString());
	}

	/** Selects the entity and gives the object of the one part opened from the descriptor. */
	static <T> T select(AMEntity entity, String descId, Class<T> type) {
		// Besides fetching the part, this asserts that the selection left exactly one part from
		// the descriptor, with the descriptor id as the failure message; the cast throws if the
		// part's object is not of the requested type.
		Core.select(entity);
		assertEquals(1, Core.parts(p -> descId.equals(PartsHelper.getPartDescId(p))).size(), descId);
		return type.cast(Core.open(descId).getObject());
	}

	static List<String> galleryNames(AbstractGalleryPart<?> part) {
		// Reduces each entry to its last path segment, for example .../one/a.mp4 becomes "a.mp4";
		// any entry that is not a FileTypeEntity makes the cast throw.
		return part.getList().stream().map(e -> new File(((FileTypeEntity) e).getFilePath()).getName()).toList();
	}

	@Test
	void partReactsToSelectionOnlyWhileItsPerspectiveIsActive() throws Exception {
		AbstractGalleryPart<?> gallery = select(folder("one"), DESC + "moviefile.Gallery", AbstractGalleryPart.class);
		// Folder one lists a, b and c in that order, whatever order the files were written in.
		Core.await(() -> galleryNames(gallery).equals(List.of("a.mp4", "b.mp4", "c.mkv")));

		// While VideoCut is active, selecting folder two must leave the gallery alone. Nothing
		// changes that could be awaited, so the test waits a fixed 300 ms and then checks that all
		// 3 entries are still there.
		ConfigManager.instance().setActivePersective(PerspectiveType.VideoCut);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", folder("two"));
		Thread.sleep(300);
		assertEquals(3, Workbench.sync(() -> gallery.getList().size()));
		// Once Main is active again, the same event must replace the list with folder two's single
		// file.
		ConfigManager.instance().setActivePersective(PerspectiveType.Main);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", folder("two"));
		Core.await(() -> galleryNames(gallery).equals(List.of("x.avi")));
	}

	@Test
	void galleryItemsAreSelectedAndRemovedByEvents() throws Exception {
		AbstractGalleryPart<?> gallery = select(folder("one"), DESC + "moviefile.Gallery", AbstractGalleryPart.class);
		Core.await(() -> gallery.getList().size() == 3);
		MovieFileEntity b = Core.movie(root.resolve("one/b.mp4").toString());
		// Captures the images of the first group's items, in gallery order a, b, c, before
		// anything is removed, so the test can later check which ones were disposed.
		List<Image> images = Workbench.sync(() -> Arrays.stream(gallery.getGallery().getItems()[0].getItems()).map(GalleryItem::getImage).toList());

		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_GALLERY_ITEM", b);
		// The selection event must leave exactly one gallery item selected, and that item's data
		// must equal the entity that was sent.
		Core.await(() -> gallery.getGallery().getSelection().length == 1 && b.equals(gallery.getGallery().getSelection()[0].getData()));

		// The delete topic is sent twice: first with the entity b, then with a GalleryItem (the
		// first item, a.mp4), so both kinds of payload are covered.
		Workbench.eventBroker().send("TOPIC_BRAMETIX/DELETED_ENTITYITEM", b);
		Core.await(() -> galleryNames(gallery).equals(List.of("a.mp4", "c.mkv")));
		GalleryItem first = Workbench.sync(() -> gallery.getGallery().getItems()[0].getItems()[0]);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/DELETED_ENTITYITEM", first);
		Core.await(() -> galleryNames(gallery).equals(List.of("c.mkv")));
		// Images follow the order a, b, c: a and b were removed and c stays, hence true, true,
		// false.
		assertEquals(List.of(true, true, false), Workbench.sync(() -> images.stream().map(Image::isDisposed).toList()),
				"removed items' images are disposed");
	}

	/**
	 * Reads the NatTable's top layer as a CompositeLayer and takes its child at layout column 0,
	 * row 1 as the GridLayer.
	 */
	static GridLayer grid(AbstractTablePart<?> table) {
		return Workbench.sync(() -> (GridLayer) ((CompositeLayer) table.getNatTable().getLayer()).getChildLayerByLayoutCoordinate(0, 1));
	}

	static List<String> rowNames(List<?> rows) {
		// Group rows come out as "[value]" and file rows as getFileName, which the assertions
		// compare against bare names such as "a".
		return Workbench.sync(() -> rows.stream().map(e -> e instanceof GroupByObject group ? "[" + group.getValue() + "]" : ((FileTypeEntity) e).getFileName()).toList());
	}

	@Test
	void tablePartListsTheFolderFilesAndSortsThem() throws Exception {
		// With the Table display type, selecting a folder opens the table descriptor instead of
		// the gallery.
		ConfigManager.instance().appConfig().mediaDisplayType = MediaDisplayType.Table;
		AbstractTablePart<?> table = select(folder("one"), DESC + "moviefile.Table", AbstractTablePart.class);
		Core.await(() -> table.getList().size() == 3);
		MyBodyLayerStack<?> body = (MyBodyLayerStack<?>) grid(table).getBodyLayer();

		// Sorting column position 1 in descending order must change the body layer's filter list,
		// not only the drawn rows, to c, b, a.
		Workbench.sync(() -> table.getNatTable().doCommand(new SortColumnCommand(table.getNatTable(), 1, SortDirectionEnum.DESC)));
		Core.await(() -> rowNames(body.getFilterList()).equals(List.of("c", "b", "a")));
	}

	/** The table part's tool bar: filter each column, group by date, collapse and expand the groups. */
	@Test
	@SuppressWarnings("unchecked")
	void tableToolsFilterEachColumnAndGroupRowsByDate() throws Exception {
		ConfigManager.instance().appConfig().mediaDisplayType = MediaDisplayType.Table;
		AbstractTablePart<MediaFileEntity> table = select(folder("two"), DESC + "moviefile.Table", AbstractTablePart.class);
		// Waits until folder two's one file has loaded, so the rows written below are not replaced
		// by that load.
		Core.await(() -> table.getList().size() == 1);
		// Each row holds name, date, net rate and size. a and b share a date, so grouping by date
		// later gives two groups.
		Object[][] made = { { "a", "2026-01-01", 1.5, 100L }, { "b", "2026-01-01", 2.5, 200L }, { "c", "2026-02-02", 3.5, 300L } };
		EventList<MediaFileEntity> rows = (EventList<MediaFileEntity>) table.getList();
		// Glazed Lists expects changes to an EventList to be made under its write lock; the
		// finally block releases the lock even if building a row throws.
		rows.getReadWriteLock().writeLock().lock();
		try {
			rows.clear();
			for (Object[] row : made) {
				// A bare relative name is enough here, because these entities only fill the table
				// and are never read from disk.
				MovieFileEntity file = Core.movie(row[0] + ".mp4");
				file.setFileDate((String) row[1]);
				file.setNetRate((Double) row[2]);
				file.setFileSize((Long) row[3]);
				rows.add(file);
			}
		} finally {
			rows.getReadWriteLock().writeLock().unlock();
		}
		GridLayer grid = grid(table);
		MyBodyLayerStack<?> body = (MyBodyLayerStack<?>) grid.getBodyLayer();
		FilterRowHeaderComposite<?> filterRow = (FilterRowHeaderComposite<?>) grid.getColumnHeaderLayer();
		// Uses this class's own find(Composite, Class), which returns the first match or null, not
		// the list-returning find of the other test class.
		ToolBar bar = Workbench.sync(() -> find((Composite) Core.open(DESC + "moviefile.Table").getWidget(), ToolBar.class));

		click(bar, "Filter");
		assertTrue(Workbench.sync(filterRow::isFilterRowVisible));
		// Each entry is a column index, a filter text and the expected names joined with commas.
		// For example, ">2" on the net rate column keeps 2.5 and 3.5, so "b,c", and "02-02" on the
		// date column matches only c.
		Object[][] filters = { { 0, "b", "b" }, { 1, "02-02", "c" }, { 2, "2.5", "b" }, { 2, ">2", "b,c" }, { 3, "300", "c" } };
		for (Object[] filter : filters) {
			Workbench.sync(() -> {
				// Row 0 of the filter row's data provider holds the filter for each column.
				filterRow.getFilterRowDataLayer().getFilterRowDataProvider().setDataValue((Integer) filter[0], 0, filter[1]);
				return null;
			});
			Core.await(() -> String.join(",", rowNames(body.getFilterList())).equals(filter[2]));
			Workbench.sync(() -> {
				// Setting the filter back to null and waiting for all 3 rows makes each case start
				// unfiltered, so filters never stack up.
				filterRow.getFilterRowDataLayer().getFilterRowDataProvider().setDataValue((Integer) filter[0], 0, null);
				return null;
			});
			Core.await(() -> body.getFilterList().size() == 3);
		}

		click(bar, "Group by");
		// Groups by column index 1, the date, which gives two header rows, each followed by its
		// files.
		Workbench.sync(() -> table.getNatTable().doCommand(new GroupByColumnIndexCommand(1)));
		List<String> grouped = List.of("[2026-01-01]", "a", "b", "[2026-02-02]", "c");
		Core.await(() -> rowNames(body.getBodyDataLayer().getTreeList()).equals(grouped));
		AtomicInteger redraws = new AtomicInteger();
		Workbench.sync(() -> {
			// Counts only visual change events, so the await below can see that the table was
			// really redrawn.
			table.getNatTable().addLayerListener(event -> redraws.addAndGet(event instanceof IVisualChangeEvent ? 1 : 0));
			return null;
		});
		Thread.sleep(500); // the list's own events for the grouping come late, on a timer
		// Collapsing leaves the 2 group headers; expanding gives back 2 headers plus 3 files, so
		// 5. The counter is reset before each tool, so every step needs a redraw of its own.
		for (Object[] tool : new Object[][] { { "Collapse all", 2 }, { "Expand all", 5 } }) {
			redraws.set(0);
			click(bar, (String) tool[0]);
			Core.await(() -> body.getRowCount() == (Integer) tool[1] && redraws.get() > 0);
		}
	}

	static void click(ToolBar bar, String text) {
		Workbench.sync(() -> {
			// Fires a Selection event straight into the first tool item whose text matches
			// exactly; orElseThrow fails the test when there is no such item.
			Arrays.stream(bar.getItems()).filter(item -> item.getText().equals(text)).findFirst().orElseThrow()
					.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	@Test
	void webPartOpensAPageAndCanvasPartEmbedsAFrame() throws Exception {
		// Both link flags are on, so selecting a movie opens the info part and the preview part.
		ConfigManager.instance().appConfig().linkMediaInfo = true;
		ConfigManager.instance().appConfig().linkPreview = true;
		select(Core.movie(root.resolve("one/a.mp4").toString()), DESC + "InfoMediaPart", Object.class);
		Browser browser = Workbench.sync(() -> find((Composite) Core.open(DESC + "InfoMediaPart").getWidget(), Browser.class));
		// The info page is built from the selected file, so its text names that file.
		Core.await(() -> browser.getText().contains("a.mp4"));

		Path image = root.resolve("one/cover.png");
		// The image's content is never read; an empty file is enough for the browser to be pointed
		// at its path.
		Files.write(image, new byte[0]);
		ImageFileEntity imageFile = new ImageFileEntity();
		imageFile.setFilePath(image.toString());
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", imageFile);
		// Selecting an image entity makes the same browser load the image's path as its URL.
		Core.await(() -> browser.getUrl().endsWith("/one/cover.png"));

		MPart preview = Core.open("com.brametix.player.partdescriptor.PreviewPlayerPart");
		assertTrue(preview.getObject() instanceof CanvasViewPart);
		Composite embedded = Workbench.sync(() -> find((Composite) preview.getWidget(), Composite.class));
		// SWT_AWT.getFrame returns the AWT frame embedded in a composite, or null if there is
		// none, so a non-null result shows the canvas part embeds one.
		assertNotNull(Workbench.sync(() -> SWT_AWT.getFrame(embedded)));
	}

	/**
	 * Searches depth-first in child order and returns the first control of the type, or null. A
	 * child that matches is returned before its own descendants are looked at.
	 */
	static <T> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Composite composite && find(composite, type) != null) {
				return find(composite, type);
			}
		}
		return null;
	}
}
