/*
 * Tests the shared AMHistoryService singleton, whose backward and forward moves post the selected
 * entity and a move event on the workbench broker. Because the history is shared, each test begins
 * by posting a media-type change, which clears it. The marker entity set first lets the wait
 * confirm that the clear has really happened.
 */
package com.brametix.example.tests;

import static com.brametix.example.tests.Core.folder;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.core.service.AMHistoryService;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.MediaType;

/** AMHistoryService: back and forward through the recently shown entities. */
@ExtendWith(TestSummary.class)
public class HistoryServiceTest {
	/**
	 * SELECTED carries the entity moved to, and MOVED carries the history itself.
	 */
	private static final String SELECTED = "TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM",
			MOVED = "TOPIC_BRAMETIX/FORWARD_BACKWARD", MEDIA_TYPE = "TOPIC_BRAMETIX/CHANGED_MediaType";
	private final AMHistoryService history = AMHistoryService.getInstance();

	@BeforeEach
	void clear() throws Exception {
		changeMediaType();
	}

	private void changeMediaType() throws InterruptedException {
		history.setActiveEntity(folder("/marker"));
		Workbench.eventBroker().post(MEDIA_TYPE, MediaType.Movie);
		// The post is asynchronous, so this waits until the marker is gone rather than checking at
		// once.
		Core.await(() -> history.getRecentEntity() == null);
	}

	@Test
	void backAndForwardPostTheEntityThereAndTheMove() throws Exception {
		MyFileFolder a = folder("/a"), b = folder("/b");
		history.setActiveEntity(a);
		history.setActiveEntity(b);
		assertTrue(history.hasBackward());
		assertFalse(history.hasForward());
		try (Core.Events events = new Core.Events(SELECTED, MOVED)) {
			history.backward();
			assertTrue(events.saw(SELECTED, a));
			assertTrue(events.saw(MOVED, history));
			assertTrue(history.hasForward());
			assertFalse(history.hasBackward());
			history.forward();
			assertTrue(events.saw(SELECTED, b));
			// This second forward is already at the end and must post no new selection within 300
			// ms.
			history.forward();
			assertFalse(events.saw(SELECTED, b, 300));
		}
	}

	@Test
	void onlyHistoryKindsAreKeptAtMostTwenty() throws Exception {
		// A movie file is not a kind the history keeps, so nothing becomes recent.
		history.setActiveEntity(Core.movie("/v/a.mp4"));
		assertNull(history.getRecentEntity());
		// Twenty-one folders against a limit of twenty: f0 drops out, so twenty backward calls
		// reach f1 and never f0.
		for (int i = 0; i < 21; i++)
			history.setActiveEntity(folder("/f" + i));
		assertEquals(folder("/f20"), history.getRecentEntity());
		try (Core.Events events = new Core.Events(SELECTED)) {
			for (int i = 0; i < 20; i++)
				history.backward();
			assertTrue(events.saw(SELECTED, folder("/f1")));
			assertFalse(events.saw(SELECTED, folder("/f0"), 300));
		}
	}

	@Test
	void mediaTypeChangeClearsTheHistory() throws Exception {
		history.setActiveEntity(folder("/a"));
		history.setActiveEntity(folder("/b"));
		history.setActiveEntity(folder("/c"));
		try (Core.Events events = new Core.Events(MOVED)) {
			changeMediaType();
			assertTrue(events.saw(MOVED, history));
		}
		assertFalse(history.hasBackward());
		// Going back on an empty history must not throw.
		assertDoesNotThrow(history::backward);
		// A new entity after the clear starts a fresh history with nothing behind it.
		history.setActiveEntity(folder("/d"));
		assertEquals(folder("/d"), history.getRecentEntity());
		assertFalse(history.hasBackward());
	}
}
