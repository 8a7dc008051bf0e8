/*
 * Drives the image viewer dialog end to end against the running workbench. A one-time setup builds
 * a temporary folder with two pictures and a zip archive with two entries, and registers the
 * archive as an image file in the database. Each test opens ImageViewWebDialog through view, which
 * waits until the page is usable, then acts through browser scripts and checks the database,
 * ParamContext and posted events. The static viewer field is shared so that closeViewer, run after
 * each test, can close whatever a test opened and reset Core. All widget work goes through
 * Workbench.sync.
 */
package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.core.web.ImageViewWebDialog;
import com.brametix.core.web.ParamContext;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.model.type.MediaType;

@ExtendWith(TestSummary.class)
public class WebTest {
	/**
	 * The same bytes serve as every picture and archive entry, so the tests tell images apart only
	 * by their names.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	static Path pictures, archive;
	static ImageViewWebDialog viewer;

	@BeforeAll
	static void makeImages() throws Exception {
		// The pictures folder sits inside a fresh temporary directory, so resolveSibling places
		// comic.zip next to it and not inside the listed folder.
		pictures = Files.createDirectories(Files.createTempDirectory("web").resolve("pictures"));
		Files.write(pictures.resolve("a.png"), PNG);
		Files.write(pictures.resolve("b.png"), PNG);
		archive = pictures.resolveSibling("comic.zip");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive))) {
			for (String name : new String[] { "p01.png", "p02.png" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(PNG);
			}
		}
		ImageFileEntity image = new ImageFileEntity();
		image.setFilePath(archive.toString());
		// Only the archive is registered as an image file, which gives the later lookup of its
		// last view path a row to read.
		AMDB.getMediaFileDB().insertFileEntity(MediaType.Image, image);
	}

	@AfterEach
	void closeViewer() throws Exception {
		Workbench.sync(() -> {
			if (viewer != null)
				viewer.close();
			return null;
		});
		// Cleared outside the UI call so that the next test starts with no dialog, even if close
		// threw.
		viewer = null;
		Core.reset();
	}

	/** Opens the viewer on the path and gives its browser once the page shows the images and has the bridge. */
	static Browser view(String path, String titles) throws InterruptedException {
		Browser browser = Workbench.sync(() -> {
			viewer = new ImageViewWebDialog();
			viewer.open();
			viewer.setFilePath(path);
			return PartBasesTest.find(Display.getCurrent().getActiveShell(), Browser.class);
		});
		// Until callSWTScript exists, the script yields false, and while the page is still loading
		// evaluate yields null; neither equals the comma-joined titles, so Core.await keeps
		// polling. For the folder the wait ends at "a.png,b.png".
		Core.await(() -> titles.equals(evaluate(browser, "return typeof callSWTScript == 'function' && Array.from(document.images).map(i => i.title).join(',')")));
		return browser;
	}

	static Object evaluate(Browser browser, String script) {
		try {
			return browser.evaluate(script);
		} catch (RuntimeException notLoaded) {
			return null;
		}
	}

	@Test
	void viewerShowsTheImagesAndStoresTheArchiveEntryShownLastOnClose() throws Exception {
		view(pictures.toString(), "a.png,b.png");
		// Called directly so that the first dialog is closed and Core is reset before the archive
		// is opened in a second dialog.
		closeViewer();
		Browser browser = view(archive.toString(), "p01.png,p02.png");
		// An unrelated parameter is added so the test can check that closing the viewer clears
		// ParamContext as a whole, not only the viewer's own key.
		ParamContext.getInstance().addParamHash("probe", "x");
		Workbench.sync(() -> {
			browser.execute("document.images[1].click()");
			// Selecting the first button found in the dialog's shell is expected to close the
			// viewer, as the disposed browser asserted below shows.
			PartBasesTest.find(browser.getShell(), Button.class).notifyListeners(SWT.Selection, null);
			return null;
		});
		assertEquals("p02.png", AMDB.getImageFileDB().getImageFile(archive.toString()).getLastViewPath());
		assertNull(ParamContext.getInstance().getParam("probe"));
		assertTrue(Workbench.sync(() -> browser.isDisposed()));
		// The dialog is already closed, so clearing the field keeps closeViewer from closing it a
		// second time.
		viewer = null;
	}

	@Test
	void pagesAskForEntitiesAndTheExampleShowsTheirParts() throws Exception {
		ActorEntity actor = new ActorEntity();
		// The names hold + and %, so the lookups only succeed if the handlers decode the
		// encodeURIComponent form back to the exact text.
		actor.setActorName("Kim+Lee 100%");
		AMDB.getActorDB().insertActor(actor);
		MovieEntity movie = new MovieEntity();
		movie.setPartNo("AB+1%");
		AMDB.getMediaDB().insertMovie(movie);
		Path file = pictures.resolveSibling("m+1%.mp4");
		Core.select(Core.folder(pictures.toString()));
		AMDB.getMediaFileDB().insertFileEntity(MediaType.Movie, Core.movie(file.toString()));
		Browser browser = view(pictures.toString(), "a.png,b.png");

		// The subscription is closed when the block ends, so events from later tests are not
		// recorded.
		try (Core.Events events = new Core.Events("TOPIC_BRAMETIX/SHOW_PART")) {
			call(browser, "SelectFile", file.toString());
			assertTrue(events.saw("TOPIC_BRAMETIX/SHOW_PART", List.of(Core.movie(file.toString()))));
			call(browser, "SelectMedia", "AB+1%");
			assertTrue(events.saw("TOPIC_BRAMETIX/SHOW_PART", List.of(AMDB.getMediaDB().getMovie("AB+1%"))));
			call(browser, "Actor", "Kim+Lee 100%");
			ActorEntity stored = AMDB.getActorDB().getActorByName("Kim+Lee 100%", IDBConnection.DBType.AMDB);
			assertNotNull(stored);
			assertTrue(events.saw("TOPIC_BRAMETIX/SHOW_PART", List.of(stored)));
		}
		// The part id is passed as a string; the wait ends once the actor info part has opened.
		Core.await(() -> Core.open("com.brametix.movie.partdescriptor.InfoActPart") != null);
	}

	static void call(Browser browser, String type, String name) {
		// The name is pasted into a single-quoted script literal, so it must not contain a quote
		// or a backslash; the call runs on the UI thread, as Browser requires.
		Workbench.sync(() -> browser.evaluate("callSWTScript('" + type + "', encodeURIComponent('" + name + "'))"));
	}
}
