/*
 * Tests the part service's ways of hiding and activating parts, the parts processer's dynamic
 * parts, and PartsHelper.findPart. Parts are shown by descriptor id through onlyShowPart, changes
 * to the model run inside Workbench.sync, and Core.reset runs after every test.
 */
package com.brametix.example.tests;

import static com.brametix.example.tests.Core.MOVIE;
import static com.brametix.example.tests.Core.active;
import static com.brametix.example.tests.Core.hidden;
import static com.brametix.example.tests.Core.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.core.service.PartsHelper;
import com.brametix.core.service.PartsProcesserFactory;
import com.brametix.core.service.partprocesser.AbstractPartsProcesser;

/** Hiding, activating, dynamic parts and finding a part's object. */
@ExtendWith(TestSummary.class)
public class PartHidingTest {
	/**
	 * Descriptor ids made from the MOVIE prefix; INFO and COMPARE are both shown in the same test
	 * so that activation can move between them.
	 */
	private static final String INFO = MOVIE + "InfoMediaPart", COMPARE = MOVIE + "ImageComparePart";

	@AfterEach
	void reset() throws Exception {
		Core.reset();
	}

	/**
	 * Shows only the part from the given descriptor, activating it if asked, and returns it.
	 */
	private static MPart show(String descId, boolean activate) {
		return Workbench.sync(() -> service().onlyShowPart(descId, activate));
	}

	@Test
	void hidePartEventRemovesThePostedPart() throws Exception {
		MPart part = show(INFO, false);
		// IEventBroker.post delivers asynchronously, so the test waits for the part to lose its
		// parent instead of checking right away.
		Workbench.eventBroker().post("TOPIC_BRAMETIX/HIDEPART", part);
		Core.await(() -> part.getParent() == null);
	}

	@Test
	void hidePartByDescriptorIdAndActivate() {
		MPart info = show(INFO, false), compare = show(COMPARE, true);
		// Of the two parts, only the one shown with activate set to true becomes the active part.
		assertSame(compare, active());
		Workbench.sync(() -> {
			service().activate(info);
			return null;
		});
		assertSame(info, active());
		Workbench.sync(() -> {
			// The flag decides the outcome: false leaves INFO hidden but still in the model with a
			// parent, while true removes COMPARE from its parent.
			service().hidePart(INFO, false);
			service().hidePart(COMPARE, true);
			return null;
		});
		assertTrue(hidden(info));
		assertNotNull(info.getParent());
		assertNull(compare.getParent());
	}

	@Test
	void showDynamicPartAddsThePartOnceToItsStack() {
		String stackId = "com.brametix.app.partstack.mainbottompartstack";
		// any public class will do as the content
		String content = "bundleclass://com.brametix.example.tests/" + Workbench.class.getName();
		Workbench.sync(() -> {
			AbstractPartsProcesser processer = PartsProcesserFactory.getPartsProcesser(Workbench.application().getContext());
			MPart part = processer.showDynamicPart("test.dynamic", content, "Dynamic", stackId);
			// Asking again with the same id returns the same part instead of adding a second one,
			// as the count below also checks.
			assertSame(part, processer.showDynamicPart("test.dynamic", content, "Dynamic", stackId));
			MPartStack stack = (MPartStack) Workbench.modelService().find(stackId, Workbench.application());
			assertEquals(1, stack.getChildren().stream().filter(c -> "test.dynamic".equals(c.getElementId())).count());
			// A stack id that is not found gives null, and no part is created.
			assertNull(processer.showDynamicPart("test.other", content, "Other", "test.nostack"));
			return null;
		});
	}

	@Test
	void findPartByIdGivesItsObjectForAnyTypeItHas() {
		MPart part = show(INFO, true);
		Object content = part.getObject();
		assertNotNull(content);
		assertSame(content, Workbench.sync(() -> PartsHelper.findPart(part.getElementId(), Object.class)));
		// Finding a part by id gives its object only when the object is of the asked type; the
		// info part's object is not a String, so this gives null.
		assertNull(Workbench.sync(() -> PartsHelper.findPart(part.getElementId(), String.class)));
	}
}
