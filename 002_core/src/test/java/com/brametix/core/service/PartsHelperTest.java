/*
 * Checks PartsHelper's perspective-specific element ids and its switching of display part ids,
 * both driven by the shared ConfigManager state. It also checks the fixed flag and the sub-part
 * tag on a freshly made e4 MPart.
 */
package com.brametix.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brametix.conf.ConfigManager;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.PerspectiveType;

import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PartsHelperTest {
	private static final String MOVIE_FILE = "com.brametix.movie.partdescriptor.moviefile.";
	private static final String MOVIE_DB = "com.brametix.movie.partdescriptor.moviedb.";

	/**
	 * ConfigManager is a singleton, so each test puts the perspective and display type back to
	 * Main and Gallery. Otherwise a changed value would leak into later tests.
	 */
	@AfterEach
	void reset() {
		ConfigManager.instance().setActivePersective(PerspectiveType.Main);
		ConfigManager.instance().appConfig().mediaDisplayType = MediaDisplayType.Gallery;
	}

	@Test
	void elementIdCarriesTheActivePerspectiveName() {
		// The id is the given id plus "_" and the active perspective's name, here "_Main".
		assertEquals("x.Part_Main", PartsHelper.generateElementID("x.Part"));
		ConfigManager.instance().setActivePersective(PerspectiveType.VideoCut);
		assertEquals("x.Part_" + PerspectiveType.VideoCut.getName(), PartsHelper.generateElementID("x.Part"));
	}

	@Test
	void displayPartIdFollowsTheMediaDisplayType() {
		ConfigManager.instance().appConfig().mediaDisplayType = MediaDisplayType.Table;
		// The trailing Gallery or Table of both the moviefile and moviedb descriptor ids is
		// replaced by the configured display type, in either direction.
		assertEquals(MOVIE_FILE + "Table", PartsHelper.convertDisplayPartId(MOVIE_FILE + "Gallery"));
		assertEquals(MOVIE_DB + "Table", PartsHelper.convertDisplayPartId(MOVIE_DB + "Gallery"));
		ConfigManager.instance().appConfig().mediaDisplayType = MediaDisplayType.Gallery;
		assertEquals(MOVIE_FILE + "Gallery", PartsHelper.convertDisplayPartId(MOVIE_FILE + "Table"));
		assertEquals(MOVIE_DB + "Gallery", PartsHelper.convertDisplayPartId(MOVIE_DB + "Table"));
		// An id outside those two descriptor prefixes is returned unchanged.
		assertEquals("com.brametix.app.partdescriptor.Other", PartsHelper.convertDisplayPartId("com.brametix.app.partdescriptor.Other"));
	}

	@Test
	void fixedAndSupportFlagsOnAPart() {
		MPart part = MBasicFactory.INSTANCE.createPart();
		assertFalse(PartsHelper.isFixedPart(part));
		// setToggleFixedPart returns the new state: true after the first toggle, false after the
		// second.
		assertTrue(PartsHelper.setToggleFixedPart(part));
		assertTrue(PartsHelper.isFixedPart(part));
		assertFalse(PartsHelper.setToggleFixedPart(part));
		assertFalse(PartsHelper.isFixedPart(part));

		assertFalse(PartsHelper.isSupportSubPart(part));
		PartsHelper.markSupportSubPart(part);
		// Marking twice must add the tag only once.
		PartsHelper.markSupportSubPart(part);
		// The single tag also shows that the fixed flag, toggled back off, leaves no tag on the
		// part.
		assertEquals(1, part.getTags().size());
		assertTrue(PartsHelper.isSupportSubPart(part));
		PartsHelper.unMarkSupportSubPart(part);
		assertFalse(PartsHelper.isSupportSubPart(part));
		// A null part counts as not marked.
		assertFalse(PartsHelper.isSupportSubPart(null));
	}
}
