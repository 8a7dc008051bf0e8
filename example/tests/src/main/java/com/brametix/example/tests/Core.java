/*
 * Gives the core-service tests short ways to find parts by descriptor id, select entities, switch
 * perspectives, wait for conditions, build folder and movie entities, and reset shared state
 * between tests. Each access to the model, the part service or the active part goes through
 * Workbench.sync. reset copies default config values into the live config objects by reflection,
 * switches to the Main perspective, and hides every part that was made from a descriptor or has an
 * id starting with "test.". Events queues the broker events of its topics until it is closed, so
 * tests can wait for a given topic and data.
 */
package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

import com.brametix.conf.ConfigManager;
import com.brametix.core.service.IAMPartService;
import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.PerspectiveType;

/** What the core-service tests share: parts by descriptor, entities, events and the reset of live state. */
final class Core {
	/**
	 * GALLERY is the MOVIE prefix followed by "moviefile.Gallery".
	 */
	static final String MOVIE = "com.brametix.movie.partdescriptor.", GALLERY = MOVIE + "moviefile.Gallery";

	static IAMPartService service() {
		return Workbench.service(IAMPartService.class);
	}

	static List<MPart> parts(Predicate<MPart> match) {
		// EModelService.ANYWHERE searches the whole model, so parts in any perspective or window
		// match.
		return Workbench.sync(() -> Workbench.modelService().findElements(Workbench.application(), MPart.class,
				EModelService.ANYWHERE, e -> match.test((MPart) e)));
	}

	/** The open (to be rendered) part made from the descriptor, or null. */
	static MPart open(String descId) {
		// Only parts that are to be rendered count; when several match, the first found is
		// returned.
		return parts(p -> descId.equals(PartsHelper.getPartDescId(p)) && p.isToBeRendered()).stream().findFirst()
				.orElse(null);
	}

	static MPart active() {
		return Workbench.sync(() -> Workbench.partService().getActivePart());
	}

	static void fix(MPart part) {
		Workbench.sync(() -> {
			PartsHelper.setFixedPart(part);
			return null;
		});
	}

	static boolean hidden(MPart part) {
		// A part counts as hidden once it is removed from its container or marked not to be
		// rendered.
		return Workbench.sync(() -> part.getParent() == null || !part.isToBeRendered());
	}

	static void select(AMEntity entity) {
		// No event part is passed, so the selection does not come from any part.
		select(null, entity);
	}

	static void select(MPart eventPart, AMEntity entity) {
		Workbench.sync(() -> {
			service().selectedEntity(eventPart, entity, true);
			return null;
		});
	}

	static MyFileFolder folder(String path) {
		MyFileFolder folder = new MyFileFolder();
		folder.setPath(path);
		return folder;
	}

	static MovieFileEntity movie(String path) {
		MovieFileEntity movie = new MovieFileEntity();
		movie.setFilePath(path);
		return movie;
	}

	static void perspective(PerspectiveType type) {
		ConfigManager.instance().setActivePersective(type);
		Workbench.sync(() -> {
			Workbench.partService().switchPerspective(
					(MPerspective) Workbench.modelService().find(type.getID(), Workbench.application()));
			return null;
		});
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// 250 tries of 20 ms each give the 5 seconds named in the message; the final check
		// decides, so a condition that turns true on the last try still passes.
		for (int i = 0; i < 250 && !Workbench.sync(condition::getAsBoolean); i++)
			Thread.sleep(20);
		assertTrue(Workbench.sync(condition::getAsBoolean), "condition not met in 5 s");
	}

	/** Restores the settings, the Main perspective, and removes the parts the core and the tests made. */
	static void reset() throws Exception {
		ConfigManager config = ConfigManager.instance();
		config.setMediaType(MediaType.Movie);
		// Pairs each live config object with a new default one, then copies every public field
		// value from the default into the live object. Fields that are not public keep their
		// values.
		for (Object[] pair : new Object[][] { { config.appConfig(), new ConfigManager.AppConfig() },
				{ config.videoConfig(), new ConfigManager.VideoConfig() } })
			for (Field f : pair[0].getClass().getFields())
				f.set(pair[0], f.get(pair[1]));
		perspective(PerspectiveType.Main);
		// String.valueOf turns a null element id into "null", which does not start with "test.",
		// so parts without an id are not matched by id.
		List<MPart> made = parts(p -> PartsHelper.getPartDescId(p) != null || String.valueOf(p.getElementId()).startsWith("test."));
		Workbench.sync(() -> {
			// Passing true to hidePart removes the parts from the model rather than only hiding
			// them.
			made.forEach(p -> Workbench.partService().hidePart(p, true));
			return null;
		});
	}

	/** Collects the events of the topics until closed. */
	static final class Events implements EventHandler, AutoCloseable {
		/**
		 * The broker calls handleEvent on its own thread; the blocking queue lets the test thread
		 * wait for events.
		 */
		private final BlockingQueue<Event> queue = new LinkedBlockingQueue<>();

		Events(String... topics) {
			// One handler serves every topic; saw tells events apart by topic.
			for (String topic : topics)
				Workbench.eventBroker().subscribe(topic, this);
		}

		@Override
		public void handleEvent(Event event) {
			queue.add(event);
		}

		/** Whether an event of the topic carrying the data (equals) arrives within the time. */
		boolean saw(String topic, Object data, long millis) throws InterruptedException {
			long end = System.currentTimeMillis() + millis;
			// Each poll waits only for the time left, so with 5000 ms and an unrelated event after
			// 1 s the next poll waits about 4000 ms. Events that do not match are dropped from the
			// queue.
			for (Event e; (e = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
				if (e.getTopic().equals(topic) && data.equals(e.getProperty(IEventBroker.DATA)))
					return true;
			return false;
		}

		boolean saw(String topic, Object data) throws InterruptedException {
			// Waits up to 5 seconds.
			return saw(topic, data, 5000);
		}

		@Override
		public void close() {
			// Unsubscribing this handler removes it from all its topics at once.
			Workbench.eventBroker().unsubscribe(this);
		}
	}
}
