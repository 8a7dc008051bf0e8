/*
 * Checks that the example's navigator tree and its gallery are wired into the program's drag and
 * drop, and that what they show matches what is stored in the database. Entities are created
 * through the DragDropTest helpers, and widgets are reached through Workbench.sync, whose lambdas
 * return the value the test needs, or null when there is none. The static find method walks a
 * control's tree to reach the Tree or Gallery inside a part or shell. For the whole class, the
 * data property points at a temporary folder, and it is put back once all tests have run.
 */
package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.brametix.conf.ConfigManager;
import com.brametix.core.dnd.AMEntityDropAdapter;
import com.brametix.core.dnd.AMEntityTransfer;
import com.brametix.core.dnd.FileItemDragListener;
import com.brametix.core.dnd.GalleryItemDragListener;
import com.brametix.core.dnd.TreeNodeDragListener;
import com.brametix.core.service.IAMPartService;
import com.brametix.dbs.AMDB;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;

/** The example's navigator and gallery join the program's drag and drop and its database. */
@ExtendWith(TestSummary.class)
public class NavigatorGalleryDndTest {
	@TempDir
	static Path data;
	/**
	 * Holds the property's value from before the class ran, or null if it was unset;
	 * restoreDataFolder uses this to choose between clearing the property and setting it back.
	 */
	private static String oldData;

	@BeforeAll
	static void useTempDataFolder() {
		// System.setProperty returns the previous value, so one call both redirects the data
		// folder and saves what it replaced.
		oldData = System.setProperty(AMDB.DATA_PROPERTY, data.toString());
	}

	@AfterAll
	static void restoreDataFolder() {
		// System.setProperty throws on a null value, so a property that was unset at the start has
		// to be cleared instead.
		if (oldData == null)
			System.clearProperty(AMDB.DATA_PROPERTY);
		else
			System.setProperty(AMDB.DATA_PROPERTY, oldData);
	}

	/**
	 * Depth-first search that checks the control itself before its children, in child order, and
	 * collects every match rather than stopping at the first; it gives an empty list when nothing
	 * matches.
	 */
	static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite composite)
			Arrays.stream(composite.getChildren()).forEach(child -> found.addAll(find(child, type)));
		return found;
	}

	@Test
	void theNavigatorTakesDropsAndListsTheStoredSitesAndGroupsAsParented() {
		// Stores a group with a child group and a site container with a child site, so the
		// assertions below can tell top-level entries from nested ones.
		MyGroupEntity group = DragDropTest.group("Stored group", null);
		DragDropTest.group("Sub group", group);
		FavSiteEntity sites = DragDropTest.site("Stored sites", 0, true);
		DragDropTest.site("Site", sites.getFavSiteId(), false);
		// IEventBroker.send delivers synchronously, so the navigator has handled the refresh
		// before the tree is read.
		Workbench.eventBroker().send("TOPIC_BRAMETIX/REFRESH_ENTITYITEM", group);

		Workbench.sync(() -> {
			MPart navigator = (MPart) Workbench.modelService().find("com.brametix.example.part.navigator", Workbench.application());
			// Takes the first Tree in depth-first order; if the part holds no tree, this throws
			// IndexOutOfBoundsException.
			Tree tree = find((Control) navigator.getWidget(), Tree.class).get(0);
			// Only the top-level items are read, so children appear here only if the navigator has
			// placed them at the root.
			List<String> roots = Arrays.stream(tree.getItems()).map(TreeItem::getText).toList();
			// The message supplier prints the actual root names when the check fails.
			assertTrue(roots.containsAll(List.of("Stored group", "Stored sites")) && !roots.contains("Sub group") && !roots.contains("Site"),
					roots::toString);
			// SWT keeps a control's DropTarget and DragSource in its widget data under these DND
			// keys, and that is how the test reaches them.
			DropTarget drop = (DropTarget) tree.getData(DND.DROP_TARGET_KEY);
			assertTrue(Arrays.asList(drop.getTransfer()).contains(AMEntityTransfer.getInstance()));
			assertTrue(Arrays.stream(drop.getDropListeners()).anyMatch(AMEntityDropAdapter.class::isInstance));
			DragSource drag = (DragSource) tree.getData(DND.DRAG_SOURCE_KEY);
			assertTrue(Arrays.stream(drag.getDragListeners()).anyMatch(TreeNodeDragListener.class::isInstance));
			return null;
		});
	}

	@Test
	void theGalleryDragsItsFilesAndListingAFolderRegistersItAndItsFiles(@TempDir Path tmp) throws Exception {
		// Movie is the media type under which the folder's file is looked up in the last
		// assertion.
		ConfigManager.instance().setMediaType(MediaType.Movie);
		// The real path resolves any links, so the dir.toString() used below matches the gallery
		// text and the stored path in the same form.
		Path dir = tmp.toRealPath();
		Path movie = DragDropTest.file(dir.resolve("m.mp4"));
		MyFileFolder folder = DragDropTest.folder(dir, null);
		Workbench.sync(() -> {
			Workbench.service(IAMPartService.class).selectedEntity(folder, true);
			return null;
		});

		// Polls up to 100 times at 100 ms, so about ten seconds, because the listing appears on
		// screen after the selection has returned.
		Gallery gallery = null;
		for (int i = 0; i < 100 && gallery == null; i++) {
			Thread.sleep(100);
			// Searches every shell for a gallery whose first top-level item carries the folder
			// path as its text; the length check skips galleries that are still empty.
			gallery = Workbench.sync(() -> Arrays.stream(Display.getCurrent().getShells()).map(Shell.class::cast)
					.flatMap(shell -> find(shell, Gallery.class).stream())
					.filter(g -> g.getItems().length > 0 && g.getItems()[0].getText().equals(dir.toString())).findFirst().orElse(null));
		}
		assertNotNull(gallery, "the gallery lists the folder");
		// The loop reassigns gallery, so the lambda needs this effectively final copy.
		Gallery shown = gallery;
		Workbench.sync(() -> {
			DragSource drag = (DragSource) shown.getData(DND.DRAG_SOURCE_KEY);
			// The gallery must offer both transfers: the program's own entity transfer and plain
			// files.
			assertTrue(Arrays.asList(drag.getTransfer()).containsAll(List.of(AMEntityTransfer.getInstance(), FileTransfer.getInstance())));
			assertTrue(Arrays.stream(drag.getDragListeners()).anyMatch(GalleryItemDragListener.class::isInstance));
			assertTrue(Arrays.stream(drag.getDragListeners()).anyMatch(FileItemDragListener.class::isInstance));
			return null;
		});
		// Listing the folder must also have saved it to the folder table and saved its movie file
		// to the media file table under its path.
		assertTrue(AMDB.getFolderDB().getMyFolderList().contains(folder));
		assertEquals(movie.toString(), AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, movie.toString()).getFilePath());
	}
}
