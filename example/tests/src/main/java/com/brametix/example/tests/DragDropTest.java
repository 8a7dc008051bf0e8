/*
 * Drives the program's drag-and-drop classes by hand inside a test shell. showTree builds a
 * TreeViewer over the temp folder and any extra entities, then attaches AMEntityDropAdapter and
 * TreeNodeDragListener. drop builds a DropTargetEvent by reflection and feeds it through dragEnter
 * and drop, while answerDialogs polls the display to answer or close the dialogs the adapter
 * opens. The database lives in a temp data folder, set once per class through AMDB.DATA_PROPERTY,
 * while each test gets a fresh file folder in tmp. Results are then read back from the disk, the
 * database and the tree.
 */
package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.brametix.conf.ConfigManager;
import com.brametix.core.dnd.AMEntityDropAdapter;
import com.brametix.core.dnd.AMEntityTransfer;
import com.brametix.core.dnd.FileItemDragListener;
import com.brametix.core.dnd.TreeNodeDragListener;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;

/**
 * Drops onto a tree with the program's drop adapter and drag listener, in a test shell; the
 * confirmations are answered and the dialogs recorded as "Title: message".
 */
@ExtendWith(TestSummary.class)
public class DragDropTest {
	/**
	 * Shared by the whole class, because the data property is set once, before any test opens the
	 * database.
	 */
	@TempDir
	static Path data;
	/**
	 * The property's former value, restored after all tests; null means it was unset before.
	 */
	private static String oldData;
	@TempDir
	Path tmp;
	/**
	 * The real path of tmp, with symbolic links resolved, so that the paths stored and compared
	 * are in one canonical form.
	 */
	Path dir;

	private Shell shell;
	private TreeViewer viewer;
	private AMEntityDropAdapter adapter;
	private TreeNodeDragListener dragListener;
	/**
	 * Every dialog answerDialogs met, recorded as "Title: texts"; tests count these to check
	 * confirmations and errors.
	 */
	final List<String> dialogs = new ArrayList<>();

	@BeforeAll
	static void useTempDataFolder() {
		// setProperty returns the previous value, which is kept so it can be restored.
		oldData = System.setProperty(AMDB.DATA_PROPERTY, data.toString());
	}

	@AfterAll
	static void restoreDataFolder() {
		if (oldData == null)
			System.clearProperty(AMDB.DATA_PROPERTY);
		else
			System.setProperty(AMDB.DATA_PROPERTY, oldData);
	}

	@BeforeEach
	void movieLibrary() throws IOException {
		dir = tmp.toRealPath();
		// Sets the configured media type to Movie before each test, since the file and folder
		// tests store and read movie rows.
		ConfigManager.instance().setMediaType(MediaType.Movie);
	}

	/** A tree of the test folder (sub-folders read from the disk) and the given entities. */
	void showTree(AMEntity... others) {
		// The folder node for dir is the first root and has no parent; any given entities follow
		// as further roots.
		List<Object> roots = new ArrayList<>(List.of(folder(dir, null)));
		roots.addAll(List.of(others));
		Workbench.sync(() -> {
			shell = new Shell(Display.getCurrent());
			viewer = new TreeViewer(shell, SWT.MULTI);
			viewer.setContentProvider(new ITreeContentProvider() {
				@Override
				public Object[] getElements(Object input) {
					return roots.toArray();
				}

				@Override
				public Object[] getChildren(Object parent) {
					// Only folders have children; every other root is a leaf.
					if (!(parent instanceof MyFileFolder folder))
						return new Object[0];
					try (Stream<Path> list = Files.list(Path.of(folder.getPath()))) {
						// Children are the sub-folders read from disk on each call, sorted by
						// path, with this folder as their parent; files are not shown. node()
						// finds these items through a freshly made folder, so lookups depend on
						// MyFileFolder equality.
						return list.filter(Files::isDirectory).sorted().map(sub -> folder(sub, folder)).toArray();
					} catch (IOException e) {
						return new Object[0];
					}
				}

				@Override
				public Object getParent(Object element) {
					return element instanceof MyFileFolder folder ? folder.getParent() : null;
				}

				@Override
				public boolean hasChildren(Object element) {
					// Decided by listing the disk, so a folder with no sub-folders shows no
					// expander.
					return getChildren(element).length > 0;
				}
			});
			viewer.setInput(roots);
			// expandAll creates every TreeItem, which testFindItem needs in order to find nested
			// nodes.
			viewer.expandAll();
			// Built after the tree is filled; the adapter is given the application context and the
			// event broker.
			adapter = new AMEntityDropAdapter(viewer, Workbench.application().getContext(), Workbench.eventBroker());
			dragListener = new TreeNodeDragListener(viewer);
			return null;
		});
	}

	@AfterEach
	void closeShell() {
		// Only tests that built a shell have one to close.
		if (shell != null)
			Workbench.sync(() -> {
				shell.dispose();
				return null;
			});
	}

	static MyFileFolder folder(Path path, MyFileFolder parent) {
		MyFileFolder folder = new MyFileFolder();
		folder.setPath(path.toString());
		folder.setParent(parent);
		return folder;
	}

	/** The tree's node of the folder. */
	MyFileFolder node(Path path) {
		// Looks the item up with a new folder of the same path and returns its data, the node the
		// tree actually holds, so parent links and identity checks use the viewer's own objects.
		return Workbench.sync(() -> (MyFileFolder) viewer.testFindItem(folder(path, null)).getData());
	}

	/** A file whose text is its folder's and its own name. */
	static Path file(Path path) throws IOException {
		Files.createDirectories(path.getParent());
		return Files.writeString(path, path.getParent().getFileName() + "/" + path.getFileName());
	}

	/**
	 * Inserts a movie row for the path and returns the stored entity, so the test holds whatever
	 * fields the database filled in.
	 */
	static MovieFileEntity movie(Path path) throws IOException {
		MovieFileEntity movie = new MovieFileEntity();
		movie.setFilePath(path.toString());
		AMDB.getMediaFileDB().insertFileEntity(MediaType.Movie, movie);
		return (MovieFileEntity) AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, path.toString());
	}

	static List<String> names(Path folder) throws IOException {
		try (Stream<Path> list = Files.list(folder)) {
			// Names are sorted so assertions can compare fixed lists.
			return list.map(p -> p.getFileName().toString()).sorted().toList();
		}
	}

	/**
	 * Drags the nodes over the target and drops them there, answering the confirmation.
	 *
	 * @return the drop's operation: DROP_MOVE when done, DROP_NONE when refused
	 */
	int drop(Object target, boolean yes, AMEntity... nodes) {
		// Runs on the UI thread because the adapter and its dialogs use SWT.
		return Workbench.sync(() -> {
			DropTargetEvent event = event(DropTargetEvent.class, viewer.getTree());
			// The target must be shown in the tree; testFindItem gives the widget the adapter
			// reads as the drop location.
			event.item = viewer.testFindItem(target);
			event.detail = DND.DROP_MOVE;
			event.operations = DND.DROP_MOVE | DND.DROP_COPY;
			// Uses the first AMEntity data type, so the adapter treats the data as dragged
			// entities.
			event.currentDataType = AMEntityTransfer.getInstance().getSupportedTypes()[0];
			// The list is handed to the transfer, and getObject reads it back as the event's data.
			AMEntityTransfer.getInstance().javaToNative(List.of(nodes), null);
			event.data = AMEntityTransfer.getInstance().getObject();
			// dragEnter may refuse the drop by setting detail to DROP_NONE, and drop is then
			// skipped; either call may open dialogs, which answerDialogs handles.
			answerDialogs(yes, () -> {
				adapter.dragEnter(event);
				if (event.detail != DND.DROP_NONE)
					adapter.drop(event);
			});
			// The detail left by dragEnter or drop is the result; the tests of refused drops
			// expect DROP_NONE.
			return event.detail;
		});
	}

	/** Ends a drag of the tree's selection as the drop decided. */
	void dragFinished(int detail) {
		Workbench.sync(() -> {
			// doit is true and detail is the drop's outcome; with DROP_NONE the listener must
			// leave the dragged nodes in place.
			DragSourceEvent event = event(DragSourceEvent.class, viewer.getTree());
			event.doit = true;
			event.detail = detail;
			dragListener.dragFinished(event);
			return null;
		});
	}

	/** Makes a DND event as SWT does; its constructors take SWT's package-private DNDEvent. */
	static <E extends TypedEvent> E event(Class<E> type, Widget widget) throws Exception {
		// Loaded through the event class's own loader, so it is the same DNDEvent class that the
		// public constructor expects.
		Class<?> dndEvent = type.getClassLoader().loadClass("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> make = dndEvent.getDeclaredConstructor();
		// DNDEvent and its constructor are not public, hence setAccessible.
		make.setAccessible(true);
		Event event = (Event) make.newInstance();
		event.widget = widget;
		event.display = widget.getDisplay();
		// Widget and display are set on the base event first, because the typed event copies those
		// fields when it is constructed.
		return type.getConstructor(dndEvent).newInstance(event);
	}

	/**
	 * Runs the work on the UI thread, pressing Yes or No on each confirmation and closing each
	 * other message dialog that it opens; each is recorded in {@link #dialogs}.
	 */
	void answerDialogs(boolean yes, Runnable work) {
		// Must run on the UI thread: getCurrent returns the display only there, and the dialogs
		// opened by work run their loops on it.
		Display display = Display.getCurrent();
		// A one-element array lets the anonymous runnable read a flag that is set after the
		// runnable is made.
		boolean[] done = { false };
		Runnable poll = new Runnable() {
			@Override
			public void run() {
				// Once work has returned, the poll stops rescheduling itself.
				if (done[0])
					return;
				for (Shell dialog : display.getShells()) {
					String title = dialog.getText();
					// Only visible shells titled Confirm, Error or Warning are handled; other
					// shells, such as the tree's own, are left alone.
					if (dialog.isVisible() && List.of("Confirm", "Error", "Warning").contains(title)) {
						dialogs.add(title + ": " + texts(dialog));
						// Confirm dialogs get the chosen button; Error and Warning dialogs are
						// closed, which ends their modal loop.
						if (title.equals("Confirm"))
							press(dialog, yes ? "Yes" : "No");
						else
							dialog.close();
					}
				}
				// Reschedules every 50 ms while work runs, because each modal dialog appears only
				// inside work's nested event loop.
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, poll);
		try {
			work.run();
		} finally {
			// Set in finally, so a failing work call still stops the poll.
			done[0] = true;
		}
	}

	private static String texts(Control control) {
		// Joins the non-empty label texts in widget order, so a dialog reads as its message words.
		if (control instanceof Composite composite)
			return String.join(" ", Arrays.stream(composite.getChildren()).map(DragDropTest::texts).filter(s -> !s.isEmpty()).toList());
		return control instanceof Label label ? label.getText() : "";
	}

	private static boolean press(Control control, String text) {
		// Mnemonic ampersands are removed before comparing, so "&Yes" matches "Yes"; a Selection
		// event sent to the button acts as a click.
		if (control instanceof Button button && button.getText().replace("&", "").equals(text)) {
			button.notifyListeners(SWT.Selection, new Event());
			return true;
		}
		return control instanceof Composite composite && Arrays.stream(composite.getChildren()).anyMatch(child -> press(child, text));
	}

	List<String> errors() {
		// Every recorded dialog except the confirmations.
		return dialogs.stream().filter(d -> !d.startsWith("Confirm")).toList();
	}

	@Test
	void filesDroppedOnAFolderMoveWithTheirSideFilesAndTheirRowsAreRenamed() throws Exception {
		MovieFileEntity x = movie(file(dir.resolve("src/x.mp4")));
		file(dir.resolve("src/x.srt"));
		file(dir.resolve("src/y.mp4"));
		Files.createDirectories(dir.resolve("dst"));
		showTree();

		// Exactly one confirmation is expected: the movie and its same-named subtitle move, y.mp4
		// stays, and the database row follows the new path.
		assertEquals(DND.DROP_MOVE, drop(node(dir.resolve("dst")), true, x));
		assertEquals(List.of("x.mp4", "x.srt"), names(dir.resolve("dst")));
		assertEquals(List.of("y.mp4"), names(dir.resolve("src")));
		assertNotNull(AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, dir.resolve("dst/x.mp4").toString()));
		// x still holds the old path, which must no longer have a row.
		assertNull(AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, x.getFilePath()));
		assertEquals(1, dialogs.size(), dialogs::toString);
	}

	@Test
	void filesDroppedOnTheirOwnFolderStayWithoutAnError() throws Exception {
		MovieFileEntity x = movie(file(dir.resolve("src/x.mp4")));
		file(dir.resolve("src/x.srt"));
		showTree();

		// Dropping on the source folder must leave the files and the row untouched and raise no
		// error dialog.
		drop(node(dir.resolve("src")), true, x);
		assertEquals(List.of("x.mp4", "x.srt"), names(dir.resolve("src")));
		assertNotNull(AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, x.getFilePath()));
		assertEquals(List.of(), errors());
	}

	@Test
	void filesFromTwoFoldersMoveOnlyThemselves() throws Exception {
		MovieFileEntity ax = movie(file(dir.resolve("a/x.mp4")));
		MovieFileEntity by = movie(file(dir.resolve("b/y.mp4")));
		file(dir.resolve("a/y.mp4"));
		file(dir.resolve("b/x.mp4"));
		Files.createDirectories(dir.resolve("dst"));
		showTree();

		// ax and by come from different folders, each of which also holds a same-named other file;
		// the file contents show which files actually moved.
		drop(node(dir.resolve("dst")), true, ax, by);
		assertEquals(List.of("x.mp4", "y.mp4"), names(dir.resolve("dst")));
		assertEquals(List.of("y.mp4"), names(dir.resolve("a")));
		assertEquals(List.of("x.mp4"), names(dir.resolve("b")));
		assertEquals("a/x.mp4", Files.readString(dir.resolve("dst/x.mp4")));
		assertEquals("b/y.mp4", Files.readString(dir.resolve("dst/y.mp4")));
		assertEquals(List.of(), errors());
	}

	@Test
	void foldersDroppedOnAFolderMoveOnDiskAndInTheDatabase() throws Exception {
		movie(file(dir.resolve("src/f/m.mp4")));
		Files.createDirectories(dir.resolve("dst/keep"));
		// The folder is stored in the folder table, so the move must also rewrite its row.
		AMDB.getFolderDB().insertMyFolder(folder(dir.resolve("src/f"), null));
		showTree();
		MyFileFolder dst = node(dir.resolve("dst"));

		// The node held by the tree is dragged, not a new folder object, so the adapter can update
		// the tree around it.
		assertEquals(DND.DROP_MOVE, drop(dst, true, node(dir.resolve("src/f"))));
		assertEquals(List.of("m.mp4"), names(dir.resolve("dst/f")));
		assertFalse(Files.exists(dir.resolve("src/f")));
		List<String> stored = AMDB.getFolderDB().getMyFolderList().stream().map(MyFileFolder::getPath).toList();
		assertTrue(stored.contains(dir.resolve("dst/f").toString()) && !stored.contains(dir.resolve("src/f").toString()), stored::toString);
		assertNotNull(AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, dir.resolve("dst/f/m.mp4").toString()));
		// The tree under dst must now hold a node for f that has the new path and the very same
		// dst node as its parent.
		MyFileFolder added = Workbench.sync(() -> Arrays.stream(((TreeItem) viewer.testFindItem(dst)).getItems())
				.map(item -> (MyFileFolder) item.getData()).filter(node -> node.getFolderName().equals("f")).findFirst().orElseThrow());
		assertEquals(dir.resolve("dst/f").toString(), added.getPath());
		assertSame(dst, added.getParent());
	}

	@Test
	void aFolderThatCannotMoveIsReportedAsAnError() throws Exception {
		// dst/f already exists with other content, so moving src/f there cannot succeed.
		file(dir.resolve("src/f/m.mp4"));
		file(dir.resolve("dst/f/other.mp4"));
		showTree();

		// The refusal shows as DROP_NONE, nothing moves, and exactly one Error dialog is recorded.
		assertEquals(DND.DROP_NONE, drop(node(dir.resolve("dst")), true, node(dir.resolve("src/f"))));
		assertEquals(List.of("m.mp4"), names(dir.resolve("src/f")));
		assertEquals(1, errors().size(), dialogs::toString);
		assertTrue(errors().get(0).startsWith("Error: "), dialogs::toString);
	}

	@Test
	void answeringNoMovesNothingAndKeepsTheDraggedNodes() throws Exception {
		Files.createDirectories(dir.resolve("src/f"));
		Files.createDirectories(dir.resolve("dst"));
		showTree();
		MyFileFolder f = node(dir.resolve("src/f"));
		Workbench.sync(() -> {
			// Selected so that dragFinished finds the dragged node as the tree's selection.
			viewer.setSelection(new StructuredSelection(f));
			return null;
		});

		// Answering No must yield DROP_NONE; after dragFinished with that detail the folder is
		// still on disk and the node keeps its parent.
		int detail = drop(node(dir.resolve("dst")), false, f);
		dragFinished(detail);
		assertEquals(DND.DROP_NONE, detail);
		assertTrue(Files.isDirectory(dir.resolve("src/f")));
		assertNotNull(f.getParent(), "the dragged node keeps its place in the tree");
	}

	/**
	 * Stores a favourite-site row, which is a group when group is true, under the given parent id;
	 * the tests use 0 for top level.
	 */
	static FavSiteEntity site(String name, int parent, boolean group) {
		FavSiteEntity site = new FavSiteEntity();
		site.setFavName(name);
		site.setParentFavSiteId(parent);
		site.setSiteGroup(group);
		AMDB.getFavSiteDB().insertFavSite(site);
		return site;
	}

	static MyGroupEntity group(String name, MyGroupEntity parent) {
		MyGroupEntity group = new MyGroupEntity();
		group.setGroupName(name);
		group.setParent(parent);
		// 0 stands for "no parent group".
		group.setParentGroupId(parent == null ? 0 : parent.getGroupId());
		AMDB.getMyGroupDB().insert(group);
		return group;
	}

	/**
	 * Reads the group back from the database by equality and returns its stored parent id.
	 */
	static int parentOf(MyGroupEntity group) {
		return AMDB.getMyGroupDB().getMyGroupList().stream().filter(g -> g.equals(group)).findFirst().orElseThrow().getParentGroupId();
	}

	@Test
	void aFavouriteSiteDroppedOnASiteGroupIsReparented() throws Exception {
		FavSiteEntity news = site("News", 0, true);
		FavSiteEntity tools = site("Tools", 0, true);
		FavSiteEntity site = site("Site", news.getFavSiteId(), false);
		showTree(news, tools, site);

		// Dropping Site on the Tools group moves it, so both its parent id and its group name
		// change.
		assertEquals(DND.DROP_MOVE, drop(tools, true, site));
		FavSiteEntity stored = AMDB.getFavSiteDB().getFavSite(site.getFavSiteId());
		assertEquals(tools.getFavSiteId(), stored.getParentFavSiteId());
		assertEquals("Tools", stored.getFavGroup());
	}

	@Test
	void aGroupIsReparentedOnAnotherGroupButNotOnItselfOrItsOwnChild() throws Exception {
		MyGroupEntity a = group("A", null);
		MyGroupEntity b = group("B", null);
		MyGroupEntity c = group("C", b);
		showTree(a, b, c);

		// A on B is moved; B on itself and B on its child C are refused, and B stays at top level.
		assertEquals(DND.DROP_MOVE, drop(b, true, a));
		assertEquals(b.getGroupId(), parentOf(a));
		assertEquals(DND.DROP_NONE, drop(b, true, b));
		assertEquals(DND.DROP_NONE, drop(c, true, b));
		assertEquals(0, parentOf(b));
	}

	@Test
	void movieFilesDroppedOnAGroupAreAddedToIt() throws Exception {
		MyGroupEntity a = group("A", null);
		MyGroupEntity b = group("B", null);
		MovieFileEntity m = movie(file(dir.resolve("m.mp4")));
		// The movie starts in group A, so a drop on B must append B, giving the ids "A,B" in that
		// order.
		m.addMyGroup(String.valueOf(a.getGroupId()));
		AMDB.getMovieFileDB().updateMovieInfoByMovieFile(m);
		showTree(a, b);

		assertEquals(DND.DROP_MOVE, drop(b, true, m));
		MovieFileEntity stored = (MovieFileEntity) AMDB.getMediaFileDB().getFileEntity(MediaType.Movie, m.getFilePath());
		assertEquals(a.getGroupId() + "," + b.getGroupId(), stored.getMyGroup());
	}

	@Test
	void filesDraggedOutOfTheGalleryAreOfferedAsTheirPaths() throws Exception {
		// Needs no tree; the shell is kept in the field so that closeShell disposes it.
		Object[] offered = Workbench.sync(() -> {
			shell = new Shell(Display.getCurrent());
			Gallery gallery = new Gallery(shell, SWT.MULTI);
			// The file items sit under a group item.
			GalleryItem group = new GalleryItem(gallery, SWT.NONE);
			List<GalleryItem> items = new ArrayList<>();
			for (String path : List.of("/m/a.mp4", "/m/b.mp4")) {
				GalleryItem item = new GalleryItem(group, SWT.NONE);
				MovieFileEntity movie = new MovieFileEntity();
				movie.setFilePath(path);
				item.setData(movie);
				items.add(item);
			}
			gallery.setSelection(items.toArray(new GalleryItem[0]));
			FileItemDragListener listener = new FileItemDragListener(gallery);
			DragSourceEvent event = event(DragSourceEvent.class, gallery);
			// dragStart must allow the drag, and dragSetData for FileTransfer must offer the
			// selected movies' paths in order.
			listener.dragStart(event);
			assertTrue(event.doit);
			event.dataType = FileTransfer.getInstance().getSupportedTypes()[0];
			listener.dragSetData(event);
			// Any other data is wrapped, so that the array comparison fails with that data
			// visible.
			return event.data instanceof String[] paths ? paths : new Object[] { event.data };
		});
		assertArrayEquals(new String[] { "/m/a.mp4", "/m/b.mp4" }, offered);
	}
}
