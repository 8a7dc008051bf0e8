/*
 * Drives IAMPartService.selectedEntity through Core.select and checks which descriptor parts open,
 * become active, get hidden or get reused. The checks run under different display types, link
 * flags, media types and perspectives, with VideoCut and VideoMerge also checking which stack each
 * part goes into. The tests treat a null from Core.open as the part not being shown. CONFIG and
 * APP are the shared config singletons and are changed directly by assigning fields, and
 * Core.reset runs after every test.
 */
package com.brametix.example.tests;

import static com.brametix.example.tests.Core.GALLERY;
import static com.brametix.example.tests.Core.MOVIE;
import static com.brametix.example.tests.Core.active;
import static com.brametix.example.tests.Core.folder;
import static com.brametix.example.tests.Core.hidden;
import static com.brametix.example.tests.Core.movie;
import static com.brametix.example.tests.Core.open;
import static com.brametix.example.tests.Core.parts;
import static com.brametix.example.tests.Core.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.conf.ConfigManager;
import com.brametix.core.e4.E4Utils;
import com.brametix.core.service.PartsHelper;
import com.brametix.core.service.PartsProcesserFactory;
import com.brametix.core.service.partprocesser.AbstractPartsProcesser;
import com.brametix.core.service.partprocesser.DocumentPartsProcesser;
import com.brametix.core.service.partprocesser.VideoCutPartsProcesser;
import com.brametix.core.service.partprocesser.VideoPartsProcesser;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.ArtistEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MusicFileEntity;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.PerspectiveType;
import com.brametix.model.type.ReportDataType;
import com.brametix.model.type.SubTitleType;

/** IAMPartService.selectedEntity: which parts open and hide per perspective, media type and entity. */
@ExtendWith(TestSummary.class)
public class PartServiceTest {
	/**
	 * MUSIC and IMAGE are prefixes ending in a dot, and descriptor names are appended to them.
	 */
	private static final String INFO_ACT = MOVIE + "InfoActPart", INFO_MEDIA = MOVIE + "InfoMediaPart",
			PREVIEW = "com.brametix.player.partdescriptor.PreviewPlayerPart",
			TIMELINE = "com.brametix.timeline.partdescriptor.TimelineGalleryPart",
			MUSIC = "com.brametix.music.partdescriptor.", IMAGE = "com.brametix.image.partdescriptor.";
	private static final ConfigManager CONFIG = ConfigManager.instance();
	/**
	 * Assigning fields on APP changes the application config the part service reads, with no
	 * setter in between.
	 */
	private static final ConfigManager.AppConfig APP = CONFIG.appConfig();

	@AfterEach
	void reset() throws Exception {
		Core.reset();
	}

	@Test
	void folderOpensTheListPartOfTheDisplayTypeActive() {
		// With the default display type, a folder opens the gallery as the active part and leaves
		// the table part closed. After switching to Table, a new folder opens the table.
		select(folder("/v/a"));
		MPart gallery = open(GALLERY);
		assertNotNull(gallery);
		assertSame(gallery, active());
		assertNull(open(MOVIE + "moviefile.Table"));
		APP.mediaDisplayType = MediaDisplayType.Table;
		select(folder("/v/b"));
		assertNotNull(open(MOVIE + "moviefile.Table"));
	}

	@Test
	void actorAlsoOpensTheActorInfoInactiveAndReusesItWhenFixed() {
		ActorEntity actor = new ActorEntity();
		select(actor);
		MPart info = open(INFO_ACT);
		assertNotNull(info);
		// The actor info opens but the gallery stays active, so the info part is opened without
		// being activated.
		assertSame(open(GALLERY), active());
		CONFIG.videoConfig().showActorInfo = false;
		select(actor);
		// Turning showActorInfo off hides the part that is already open instead of leaving it
		// shown.
		assertTrue(hidden(info));
		CONFIG.videoConfig().showActorInfo = true;
		Core.fix(info);
		select(actor);
		// Once fixed, the actor info is the only part from its descriptor and is shown again, so
		// the fixed part is reused rather than duplicated.
		assertEquals(List.of(info), parts(p -> INFO_ACT.equals(PartsHelper.getPartDescId(p))));
		assertFalse(hidden(info));
	}

	@Test
	void movieFileOpensThePartsWhoseLinkFlagsAreOnAndHidesTheOthers() {
		List<String> linked = List.of(INFO_MEDIA, PREVIEW, MOVIE + "ImageComparePart", TIMELINE,
				"com.brametix.app.partdescriptor.ImageViewPart", MOVIE + "RelatedFileTabPart");
		// A chained assignment sets all six link flags at once, one for each part in the list.
		APP.linkMediaInfo = APP.linkPreview = APP.linkImageCompare = APP.linkTimeline = APP.linkCoverView = APP.linkFile = true;
		select(movie("/v/a.mp4"));
		List<MPart> opened = linked.stream().map(Core::open).toList();
		assertFalse(opened.contains(null), () -> linked + " -> " + opened);
		APP.linkMediaInfo = APP.linkPreview = APP.linkImageCompare = APP.linkTimeline = APP.linkCoverView = APP.linkFile = false;
		select(movie("/v/b.mp4"));
		// Turning every flag off and selecting another movie hides each part that was opened
		// before.
		opened.forEach(p -> assertTrue(hidden(p), p.getElementId()));
	}

	@Test
	void subtitleTreeNodeOpensTheMovieDbGalleryOtherNodesTheFileGallery() {
		MyTreeNodeEntity subtitles = new MyTreeNodeEntity();
		subtitles.setDataType(ReportDataType.SubTitle);
		subtitles.setSubDataType(SubTitleType.All.name());
		select(subtitles);
		assertNotNull(open(MOVIE + "moviedb.Gallery"));
		assertNull(open(GALLERY));
		select(new MyTreeNodeEntity());
		assertNotNull(open(GALLERY));
	}

	@Test
	void imageMusicAndDocumentGoThroughTheirProcessers() {
		CONFIG.setMediaType(MediaType.Image);
		ImageFileEntity image = new ImageFileEntity();
		image.setFilePath("/i/a.jpg");
		select(image);
		// An image file opens the image info part, and a folder selected afterwards opens the
		// image gallery and hides that info part.
		MPart imageInfo = open(IMAGE + "InfoImageMediaPart");
		assertNotNull(imageInfo);
		select(folder("/i"));
		assertNotNull(open(IMAGE + "ImageFileGalleryPart"));
		assertTrue(hidden(imageInfo));

		CONFIG.setMediaType(MediaType.Music);
		select(new ArtistEntity());
		assertNotNull(open(MUSIC + "MusicTablePart"));
		MPart artistInfo = open(MUSIC + "InfoArtistPart");
		assertNotNull(artistInfo);
		// With song sync linked, a music file opens the play part and the song part, does not open
		// the artist sync gallery, and hides the artist info.
		APP.linkSongSyncPart = true;
		select(new MusicFileEntity());
		assertNotNull(open(MUSIC + "InfoMusicPlayPart"));
		assertNotNull(open(MUSIC + "SongPart"));
		assertNull(open(MUSIC + "ArtistSyncGallery"));
		assertTrue(hidden(artistInfo));

		CONFIG.setMediaType(MediaType.Document);
		// Under Document, selecting a folder must not change the number of parts made from
		// descriptors.
		int made = parts(p -> PartsHelper.getPartDescId(p) != null).size();
		select(folder("/d"));
		assertEquals(made, parts(p -> PartsHelper.getPartDescId(p) != null).size());
	}

	@Test
	void videoCutAndVideoMergeOpenTheirPartsInTheirStacks() {
		// In VideoCut, a folder fills the left stack, and a movie puts the cut part, made active,
		// in the player stack and the timeline in the bottom stack; VideoMerge is checked the same
		// way with its own stacks.
		Core.perspective(PerspectiveType.VideoCut);
		select(folder("/v"));
		assertInStack("videocut.left", MOVIE + "SimpleFileListPart");
		select(movie("/v/a.mp4"));
		assertSame(assertInStack("videocut.player", MOVIE + "VideoCutPart"), active());
		assertInStack("videocut.bottom", TIMELINE);
		Core.perspective(PerspectiveType.VideoMerge);
		select(folder("/v"));
		assertInStack("videomerge.list", MOVIE + "FileVideoInfoPart");
		select(movie("/v/a.mp4"));
		assertInStack("videomerge.preview", PREVIEW);
	}

	private static MPart assertInStack(String stack, String descId) {
		MPart part = open(descId);
		assertNotNull(part, descId);
		// Stack ids share the com.brametix.app.partstack. prefix. The part is returned so the
		// caller can also compare it with the active part.
		assertEquals("com.brametix.app.partstack." + stack, Workbench.sync(() -> part.getParent().getElementId()));
		return part;
	}

	@Test
	void commonPartsNotAskedForAreHiddenFixedPartsStayAndAreNotReused() {
		select(movie("/v/a.mp4"));
		MPart info = open(INFO_MEDIA), preview = open(PREVIEW);
		// The fixed preview stays visible after a folder is selected, while the info part, which
		// that selection does not ask for, is hidden.
		Core.fix(preview);
		select(folder("/v"));
		assertTrue(hidden(info));
		assertFalse(hidden(preview));
		MPart gallery = open(GALLERY);
		Core.fix(gallery);
		// A fixed gallery is not reused for a new folder, so a second rendered gallery is opened
		// next to it.
		select(folder("/w"));
		List<MPart> galleries = parts(p -> GALLERY.equals(PartsHelper.getPartDescId(p)) && p.isToBeRendered());
		assertEquals(2, galleries.size());
		assertTrue(galleries.contains(gallery));
	}

	@Test
	void processerIsCachedPerPerspectiveAndMediaType() {
		IEclipseContext context = Workbench.application().getContext();
		Workbench.sync(() -> {
			AbstractPartsProcesser movie = PartsProcesserFactory.getPartsProcesser(context);
			assertInstanceOf(VideoPartsProcesser.class, movie);
			// The same context gives back the same processer instance, so processers are cached.
			assertSame(movie, PartsProcesserFactory.getPartsProcesser(context));
			CONFIG.setMediaType(MediaType.Document);
			assertInstanceOf(DocumentPartsProcesser.class, PartsProcesserFactory.getPartsProcesser(context));
			// The Temp media type has no processer, so this gives null.
			CONFIG.setMediaType(MediaType.Temp);
			assertNull(PartsProcesserFactory.getPartsProcesser(context));
			// The media type is still Temp here, yet VideoCut gives a processer, so the
			// perspective decides before the media type does.
			CONFIG.setActivePersective(PerspectiveType.VideoCut);
			AbstractPartsProcesser cut = PartsProcesserFactory.getPartsProcesser(context);
			assertInstanceOf(VideoCutPartsProcesser.class, cut);
			assertEquals(PerspectiveType.VideoCut, cut.getPerspectiveType());
			return null;
		});
	}

	@Test
	void selectionFromAPartNotMadeFromADescriptor() {
		// like the navigator of the e4xmi: no partDescId, its element id is no descriptor id
		MPart tree = MBasicFactory.INSTANCE.createPart();
		tree.setElementId("test.tree");
		// Selecting from this part, which was not made from a descriptor, still opens the info
		// part and the gallery.
		select(tree, movie("/v/a.mp4"));
		assertNotNull(open(INFO_MEDIA));
		select(tree, folder("/v"));
		assertNotNull(open(GALLERY));
		// a part made without any element id, in a stack of the perspective
		MPart bare = MBasicFactory.INSTANCE.createPart();
		bare.setToBeRendered(false);
		MPartStack stack = Workbench.sync(() -> (MPartStack) Workbench.modelService().find("com.brametix.app.partstack.info", Workbench.application()));
		// The bare part is not rendered and is added to the info stack only for the length of this
		// check; the finally block removes it even if an assertion fails.
		Workbench.sync(() -> stack.getChildren().add(bare));
		try {
			select(bare, movie("/v/b.mp4"));
			select(bare, folder("/w"));
			// A gallery found through the model must still carry its descriptor id after a
			// selection from a part with no element id.
			MPart gallery = Workbench.sync(() -> E4Utils.findPart(Workbench.application(), Workbench.modelService(), GALLERY));
			assertEquals(GALLERY, PartsHelper.getPartDescId(gallery));
		} finally {
			Workbench.sync(() -> stack.getChildren().remove(bare));
		}
	}

	@Test
	void showPartActivatesThePartWhenAsked() {
		// One overload picks the part from the entity and the other takes a descriptor id; both
		// activate the part they return when the flag is true.
		MPart gallery = Workbench.sync(() -> Core.service().showPart(folder("/v"), true));
		assertSame(gallery, active());
		MPart info = Workbench.sync(() -> Core.service().showPart(movie("/v/a.mp4"), INFO_MEDIA, true));
		assertEquals(INFO_MEDIA, PartsHelper.getPartDescId(info));
		assertSame(info, active());
	}
}
