/*
 * Exercises the core's e4 helpers, help URL lookup, bundle icons and movie images against the
 * running workbench that Workbench and Core expose. Bodies that touch widgets run through
 * Workbench.sync, so SWT calls happen on the UI thread, and Core.reset runs after each test
 * because every test shares one workbench. The error-dialog checks queue a polling runnable on the
 * display before the blocking notifyError call. That runnable finds the modal dialog, records its
 * parent shell and closes it, which lets notifyError return.
 */
package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.core.AMEvents;
import com.brametix.core.AMImages;
import com.brametix.core.e4.E4Utils;
import com.brametix.core.e4.EclipseDispatcher;
import com.brametix.core.e4.EventBrokerUtil;
import com.brametix.core.e4.MessageDispatcher;
import com.brametix.core.movie.helper.MovieUtil;
import com.brametix.core.service.HelpUrlService;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.type.ImageViewType;

/** The e4 helpers, help URLs and images of the core. */
@ExtendWith(TestSummary.class)
public class CoreUtilitiesTest {
	/**
	 * Topic that only these tests post and send on, for the event round trips.
	 */
	private static final String TOPIC = "TOPIC_BRAMETIX/TEST";

	/**
	 * Runs after every test, since all tests here share the same core and workbench state.
	 */
	@AfterEach
	void reset() throws Exception {
		Core.reset();
	}

	@Test
	void eclipseDispatcherShowsErrorsOnTheActiveShellAndPostsEvents() throws Exception {
		// The dispatcher singleton is cast to EclipseDispatcher, so the running core must have
		// installed that implementation.
		EclipseDispatcher dispatcher = (EclipseDispatcher) MessageDispatcher.getInstance();
		// The main window's shell is read on the UI thread; it is expected to be the active shell
		// and therefore the error dialog's parent.
		Shell main = Workbench.sync(() -> (Shell) Workbench.application().getChildren().get(0).getWidget());
		assertSame(main, dispatcher.getActiveShell());
		assertSame(main, errorDialogParent(dispatcher, "disk full"), "error dialog on the active shell");
		// A dispatcher over a fresh, empty context: the call checks only that a dialog still opens
		// when no shell is known, and its parent is not compared.
		EclipseDispatcher noShellYet = new EclipseDispatcher(EclipseContextFactory.create());
		errorDialogParent(noShellYet, "too early");
		// Events is closed by try-with-resources, so its subscription ends with the block; saw
		// without a timeout gives the asynchronous post time to arrive.
		try (Core.Events events = new Core.Events(TOPIC)) {
			dispatcher.postEvent(TOPIC, "posted");
			assertTrue(events.saw(TOPIC, "posted"));
		}
	}

	/** Reports the error, closes its dialog and gives the dialog's parent; fails when no dialog opened. */
	private static Object errorDialogParent(EclipseDispatcher dispatcher, String message) {
		// Boolean.FALSE means "not found" and stays distinct from any Shell, because a dialog's
		// parent may itself be null.
		AtomicReference<Object> parent = new AtomicReference<>(Boolean.FALSE);
		Display display = Workbench.sync(Display::getDefault);
		// Queued before notifyError because that call blocks in the modal dialog's event loop; the
		// runnable then runs inside that loop.
		display.asyncExec(new Runnable() {
			int tries;

			@Override
			public void run() {
				// Matches on both the MessageDialog stored as shell data and a label with exactly
				// this message, so any other open dialog is ignored.
				for (Shell shell : display.getShells())
					if (shell.getData() instanceof MessageDialog open && hasLabel(shell, message)) {
						parent.set(shell.getParent());
						open.close();
						return;
					}
				// Reschedules every 25 ms for up to 200 retries (about five seconds), in case the
				// dialog is not open yet when the runnable first runs.
				if (tries++ < 200)
					display.timerExec(25, this);
			}
		});
		// Returns only after the dialog has been closed, so by then parent is set if the dialog
		// was found.
		dispatcher.notifyError(message);
		assertNotSame(Boolean.FALSE, parent.get(), "no error dialog");
		return parent.get();
	}

	/**
	 * Searches the control tree depth-first for a Label with exactly this text; && binds tighter
	 * than ||, so each instanceof pairs with its own test.
	 */
	private static boolean hasLabel(Control control, String text) {
		return control instanceof Label label && text.equals(label.getText()) || control instanceof Composite c
				&& Arrays.stream(c.getChildren()).anyMatch(child -> hasLabel(child, text));
	}

	@Test
	void eventBrokerUtilSendsAtOnceAndPostsLater() throws Exception {
		// sendEvent delivers synchronously, so a zero wait must be enough; postEvent is
		// asynchronous and gets the default wait.
		try (Core.Events events = new Core.Events(TOPIC)) {
			EventBrokerUtil.sendEvent(TOPIC, "sent");
			assertTrue(events.saw(TOPIC, "sent", 0));
			EventBrokerUtil.postEvent(TOPIC, "posted");
			assertTrue(events.saw(TOPIC, "posted"));
		}
		// A send on BRAMETIX_WEB must not reach subscribers of ALL_MOVIEDB_LOADING; a zero wait
		// suffices because a send is delivered before it returns.
		try (Core.Events loading = new Core.Events(AMEvents.ALL_MOVIEDB_LOADING)) {
			EventBrokerUtil.sendEvent(AMEvents.BRAMETIX_WEB, "web");
			assertFalse(loading.saw(AMEvents.ALL_MOVIEDB_LOADING, "web", 0), "the web topic is its own");
		}
	}

	@Test
	void e4UtilsReachTheWorkbenchAndItsModel() {
		assertSame(Workbench.application(), E4Utils.getWorkbench().getApplication());
		assertSame(Workbench.modelService(), E4Utils.getModelService());
		// onlyShowPart runs on the UI thread and returns the part it shows, which findPart must
		// then locate in the model by the GALLERY id.
		MPart part = Workbench.sync(() -> Core.service().onlyShowPart(Core.GALLERY, false));
		assertSame(part, E4Utils.findPart(Workbench.application(), Workbench.modelService(), Core.GALLERY));
		// An id held by no tool item yields null rather than an exception.
		assertNull(E4Utils.getToolItem(Workbench.application(), Workbench.modelService(), "test.none"));
	}

	@Test
	void helpUrlForPartsMadeFromADescriptorWithAHelpPage() {
		// Both parts come from descriptors under the Core.MOVIE prefix; only the compare part's
		// descriptor has a help page.
		MPart compare = Workbench.sync(() -> Core.service().onlyShowPart(Core.MOVIE + "ImageComparePart", false));
		MPart info = Workbench.sync(() -> Core.service().onlyShowPart(Core.MOVIE + "InfoMediaPart", false));
		HelpUrlService help = HelpUrlService.getInstance();
		// The port is matched with \d+ because it is not fixed; the URL itself serves as the
		// failure message.
		assertTrue(help.getHelpUrl(compare).matches("http://localhost:\\d+/help/imagecompare/imagecompare.html"),
				help.getHelpUrl(compare));
		assertEquals("", help.getHelpUrl(info));
		// A bare part with no descriptor also gives the empty string, not null.
		assertEquals("", help.getHelpUrl(MBasicFactory.INSTANCE.createPart()));
	}

	@Test
	void iconsLoadFromTheBundle() {
		Workbench.sync(() -> {
			// One icon of each kind the tests rely on; each must be found in the bundle rather
			// than fall back to the missing-image descriptor, and getImage must return the same
			// cached Image on every call.
			for (AMImages icon : new AMImages[] { AMImages.Filter, AMImages.Exit, AMImages.Actor_None,
					AMImages.None_Image_Cover, AMImages.None_Image_Thumb }) {
				assertNotSame(ImageDescriptor.getMissingImageDescriptor(), icon.getDescriptor(), icon.name());
				assertSame(icon.getImage(), icon.getImage());
			}
			return null;
		});
	}

	@Test
	void movieImagesAreTheCoverOrThumbnailElseAPlaceholder() {
		Workbench.sync(() -> {
			// Images made by MovieUtil are tied to this shell, so disposing it at the end must
			// dispose them too.
			Shell owner = new Shell();
			MovieFileEntity movie = new MovieFileEntity();
			// At first only a 3x2 thumbnail exists: Thumbnail and CoverAndThumb both give it
			// (width 3), while Cover falls back to the cover placeholder.
			movie.setThumb(png(3, 2));
			assertSize(3, MovieUtil.getMovieFileImage(movie, ImageViewType.Thumbnail, owner));
			assertSize(3, MovieUtil.getMovieFileImage(movie, ImageViewType.CoverAndThumb, owner));
			assertSize(width(AMImages.None_Image_Cover), MovieUtil.getMovieFileImage(movie, ImageViewType.Cover, owner));
			// Once a 7x5 cover is also set, CoverAndThumb prefers the cover (width 7).
			movie.setCover(png(7, 5));
			assertSize(7, MovieUtil.getMovieFileImage(movie, ImageViewType.CoverAndThumb, owner));
			// Three bytes that are not an image: the thumbnail view falls back to the thumbnail
			// placeholder instead of failing.
			movie.setThumb(new byte[] { 1, 2, 3 });
			Image broken = MovieUtil.getMovieFileImage(movie, ImageViewType.Thumbnail, owner);
			assertSize(width(AMImages.None_Image_Thumb), broken);
			// A null actor gives the actor placeholder.
			assertSize(width(AMImages.Actor_None), MovieUtil.getActorImage(null, owner));
			Image cover = MovieUtil.getMovieFileImage(movie, ImageViewType.Cover, owner);
			// A null movie gives null, not a placeholder.
			assertNull(MovieUtil.getMovieFileImage(null, ImageViewType.Cover, owner));
			// Disposing the owner must dispose both a decoded image and a placeholder handed out
			// for unreadable bytes.
			owner.dispose();
			assertTrue(cover.isDisposed());
			assertTrue(broken.isDisposed(), "the placeholder of unreadable bytes goes with its owner too");
			return null;
		});
	}

	/**
	 * The width of the icon's image data at 100 percent zoom, used as the expected width of the
	 * matching placeholder.
	 */
	private static int width(AMImages icon) {
		return icon.getDescriptor().getImageData(100).width;
	}

	/**
	 * Only the width is compared, which is enough to tell the 3-wide thumbnail from the 7-wide
	 * cover.
	 */
	private static void assertSize(int width, Image image) {
		Rectangle bounds = image.getBounds();
		assertEquals(width, bounds.width);
	}

	/**
	 * Encodes a blank 24-bit direct-colour image of the given size as PNG bytes, so that MovieUtil
	 * decodes real image data; the masks put red, green and blue in the high, middle and low
	 * bytes.
	 */
	private static byte[] png(int width, int height) {
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		loader.save(out, SWT.IMAGE_PNG);
		return out.toByteArray();
	}
}
