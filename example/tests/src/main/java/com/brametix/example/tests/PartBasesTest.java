package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowHeaderComposite;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;
import org.eclipse.nebula.widgets.nattable.sort.command.SortColumnCommand;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.conf.ConfigManager;
import com.brametix.core.parts.AbstractGalleryPart;
import com.brametix.core.parts.AbstractTablePart;
import com.brametix.core.parts.CanvasViewPart;
import com.brametix.core.parts.MyBodyLayerStack;
import com.brametix.core.service.IAMPartService;
import com.brametix.core.service.PartsHelper;
import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.PerspectiveType;

@ExtendWith(TestSummary.class)
public class PartBasesTest {
	private static final String DESC = "com.brametix.movie.partdescriptor.";
	static Path root;

	@BeforeAll
	static void makeFolders() throws Exception {
		root = Files.createTempDirectory("parts");
		for (String name : new String[] { "one/b.mp4", "one/a.mp4", "one/c.mkv", "two/x.avi" }) {
			Files.createDirectories(root.resolve(name).getParent());
			Files.writeString(root.resolve(name), name);
		}
	}

	@AfterEach
	void hideParts() {
		ConfigManager.instance().setActivePersective(PerspectiveType.Main);
		ConfigManager.instance().appConfig().mediaDisplayType = MediaDisplayType.Gallery;
		Workbench.sync(() -> {
			for (MPart part : parts(null)) {
				Workbench.partService().hidePart(part, true);
			}
			return null;
		});
	}

	static List<MPart> parts(String descId) {
		return Workbench.modelService().findElements(Workbench.application(), MPart.class, EModelService.ANYWHERE,
				e -> PartsHelper.getPartDescId((MPart) e) != null && (descId == null || descId.equals(PartsHelper.getPartDescId((MPart) e))));
	}

	static MyFileFolder folder(String name) {
		MyFileFolder folder = new MyFileFolder();
		folder.setPath(root.resolve(name).toString());
		return folder;
	}

	static <T> T select(Object entity, String descId, Class<T> type) {
		Workbench.sync(() -> {
			Workbench.service(IAMPartService.class).selectedEntity((com.brametix.entity.AMEntity) entity, true);
			return null;
		});
		List<MPart> found = Workbench.sync(() -> parts(descId));
		assertEquals(1, found.size(), descId);
		return type.cast(found.get(0).getObject());
	}

	static void waitFor(BooleanSupplier ui) throws InterruptedException {
		for (int i = 0; i < 100 && !Workbench.sync(ui::getAsBoolean); i++) {
			Thread.sleep(50);
		}
		assertTrue(Workbench.sync(ui::getAsBoolean));
	}

	static List<String> galleryNames(AbstractGalleryPart<?> part) {
		return part.getList().stream().map(e -> new File(((FileTypeEntity) e).getFilePath()).getName()).toList();
	}

	@Test
	void partReactsToSelectionOnlyWhileItsPerspectiveIsActive() throws Exception {
		AbstractGalleryPart<?> gallery = select(folder("one"), DESC + "moviefile.Gallery", AbstractGalleryPart.class);
		waitFor(() -> galleryNames(gallery).equals(List.of("a.mp4", "b.mp4", "c.mkv")));

		ConfigManager.instance().setActivePersective(PerspectiveType.VideoCut);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", folder("two"));
		Thread.sleep(300);
		assertEquals(3, Workbench.sync(() -> gallery.getList().size()));
		ConfigManager.instance().setActivePersective(PerspectiveType.Main);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", folder("two"));
		waitFor(() -> galleryNames(gallery).equals(List.of("x.avi")));
	}

	@Test
	void galleryItemsAreSelectedAndRemovedByEvents() throws Exception {
		AbstractGalleryPart<?> gallery = select(folder("one"), DESC + "moviefile.Gallery", AbstractGalleryPart.class);
		waitFor(() -> gallery.getList().size() == 3);
		MovieFileEntity b = new MovieFileEntity();
		b.setFilePath(root.resolve("one/b.mp4").toString());

		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_GALLERY_ITEM", b);
		waitFor(() -> gallery.getGallery().getSelection().length == 1 && b.equals(gallery.getGallery().getSelection()[0].getData()));

		Workbench.eventBroker().send("TOPIC_BRAMETIX/DELETED_ENTITYITEM", b);
		waitFor(() -> galleryNames(gallery).equals(List.of("a.mp4", "c.mkv")));
		GalleryItem first = Workbench.sync(() -> gallery.getGallery().getItems()[0].getItems()[0]);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/DELETED_ENTITYITEM", first);
		waitFor(() -> galleryNames(gallery).equals(List.of("c.mkv")));
	}

	@Test
	void tablePartSortsAndFiltersItsRows() throws Exception {
		ConfigManager.instance().appConfig().mediaDisplayType = MediaDisplayType.Table;
		AbstractTablePart<?> table = select(folder("one"), DESC + "moviefile.Table", AbstractTablePart.class);
		waitFor(() -> table.getList().size() == 3);
		GridLayer grid = Workbench.sync(() -> (GridLayer) ((CompositeLayer) table.getNatTable().getLayer()).getChildLayerByLayoutCoordinate(0, 1));
		MyBodyLayerStack<?> body = (MyBodyLayerStack<?>) grid.getBodyLayer();

		Workbench.sync(() -> table.getNatTable().doCommand(new SortColumnCommand(table.getNatTable(), 1, SortDirectionEnum.DESC)));
		waitFor(() -> body.getFilterList().stream().map(e -> ((FileTypeEntity) e).getFileName()).toList().equals(List.of("c", "b", "a")));

		Workbench.sync(() -> {
			((FilterRowHeaderComposite<?>) grid.getColumnHeaderLayer()).getFilterRowDataLayer().getFilterRowDataProvider().setDataValue(0, 0, "b");
			return null;
		});
		waitFor(() -> body.getFilterList().stream().map(e -> ((FileTypeEntity) e).getFileName()).toList().equals(List.of("b")));
	}

	@Test
	void webPartOpensAPageAndCanvasPartEmbedsAFrame() throws Exception {
		ConfigManager.instance().appConfig().linkMediaInfo = true;
		ConfigManager.instance().appConfig().linkPreview = true;
		MovieFileEntity movie = new MovieFileEntity();
		movie.setFilePath(root.resolve("one/a.mp4").toString());
		select(movie, DESC + "InfoMediaPart", Object.class);
		Browser browser = Workbench.sync(() -> find((Composite) parts(DESC + "InfoMediaPart").get(0).getWidget(), Browser.class));
		waitFor(() -> browser.getText().contains("a.mp4"));

		Path image = root.resolve("one/cover.png");
		Files.write(image, new byte[0]);
		ImageFileEntity imageFile = new ImageFileEntity();
		imageFile.setFilePath(image.toString());
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", imageFile);
		waitFor(() -> browser.getUrl().endsWith("/one/cover.png"));

		MPart preview = Workbench.sync(() -> parts("com.brametix.player.partdescriptor.PreviewPlayerPart").get(0));
		assertTrue(preview.getObject() instanceof CanvasViewPart);
		Composite embedded = Workbench.sync(() -> find((Composite) preview.getWidget(), Composite.class));
		assertNotNull(Workbench.sync(() -> SWT_AWT.getFrame(embedded)));
	}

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
