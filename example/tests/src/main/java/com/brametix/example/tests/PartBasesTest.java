package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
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
import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.PerspectiveType;

@ExtendWith(TestSummary.class)
public class PartBasesTest {
	private static final String DESC = Core.MOVIE;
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
	void reset() throws Exception {
		Core.reset();
	}

	static MyFileFolder folder(String name) {
		return Core.folder(root.resolve(name).toString());
	}

	/** Selects the entity and gives the object of the one part opened from the descriptor. */
	static <T> T select(AMEntity entity, String descId, Class<T> type) {
		Core.select(entity);
		assertEquals(1, Core.parts(p -> descId.equals(PartsHelper.getPartDescId(p))).size(), descId);
		return type.cast(Core.open(descId).getObject());
	}

	static List<String> galleryNames(AbstractGalleryPart<?> part) {
		return part.getList().stream().map(e -> new File(((FileTypeEntity) e).getFilePath()).getName()).toList();
	}

	@Test
	void partReactsToSelectionOnlyWhileItsPerspectiveIsActive() throws Exception {
		AbstractGalleryPart<?> gallery = select(folder("one"), DESC + "moviefile.Gallery", AbstractGalleryPart.class);
		Core.await(() -> galleryNames(gallery).equals(List.of("a.mp4", "b.mp4", "c.mkv")));

		ConfigManager.instance().setActivePersective(PerspectiveType.VideoCut);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", folder("two"));
		Thread.sleep(300);
		assertEquals(3, Workbench.sync(() -> gallery.getList().size()));
		ConfigManager.instance().setActivePersective(PerspectiveType.Main);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", folder("two"));
		Core.await(() -> galleryNames(gallery).equals(List.of("x.avi")));
	}

	@Test
	void galleryItemsAreSelectedAndRemovedByEvents() throws Exception {
		AbstractGalleryPart<?> gallery = select(folder("one"), DESC + "moviefile.Gallery", AbstractGalleryPart.class);
		Core.await(() -> gallery.getList().size() == 3);
		MovieFileEntity b = Core.movie(root.resolve("one/b.mp4").toString());

		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_GALLERY_ITEM", b);
		Core.await(() -> gallery.getGallery().getSelection().length == 1 && b.equals(gallery.getGallery().getSelection()[0].getData()));

		Workbench.eventBroker().send("TOPIC_BRAMETIX/DELETED_ENTITYITEM", b);
		Core.await(() -> galleryNames(gallery).equals(List.of("a.mp4", "c.mkv")));
		GalleryItem first = Workbench.sync(() -> gallery.getGallery().getItems()[0].getItems()[0]);
		Workbench.eventBroker().send("TOPIC_BRAMETIX/DELETED_ENTITYITEM", first);
		Core.await(() -> galleryNames(gallery).equals(List.of("c.mkv")));
	}

	@Test
	void tablePartSortsAndFiltersItsRows() throws Exception {
		ConfigManager.instance().appConfig().mediaDisplayType = MediaDisplayType.Table;
		AbstractTablePart<?> table = select(folder("one"), DESC + "moviefile.Table", AbstractTablePart.class);
		Core.await(() -> table.getList().size() == 3);
		GridLayer grid = Workbench.sync(() -> (GridLayer) ((CompositeLayer) table.getNatTable().getLayer()).getChildLayerByLayoutCoordinate(0, 1));
		MyBodyLayerStack<?> body = (MyBodyLayerStack<?>) grid.getBodyLayer();

		Workbench.sync(() -> table.getNatTable().doCommand(new SortColumnCommand(table.getNatTable(), 1, SortDirectionEnum.DESC)));
		Core.await(() -> body.getFilterList().stream().map(e -> ((FileTypeEntity) e).getFileName()).toList().equals(List.of("c", "b", "a")));

		Workbench.sync(() -> {
			((FilterRowHeaderComposite<?>) grid.getColumnHeaderLayer()).getFilterRowDataLayer().getFilterRowDataProvider().setDataValue(0, 0, "b");
			return null;
		});
		Core.await(() -> body.getFilterList().stream().map(e -> ((FileTypeEntity) e).getFileName()).toList().equals(List.of("b")));
	}

	@Test
	void webPartOpensAPageAndCanvasPartEmbedsAFrame() throws Exception {
		ConfigManager.instance().appConfig().linkMediaInfo = true;
		ConfigManager.instance().appConfig().linkPreview = true;
		select(Core.movie(root.resolve("one/a.mp4").toString()), DESC + "InfoMediaPart", Object.class);
		Browser browser = Workbench.sync(() -> find((Composite) Core.open(DESC + "InfoMediaPart").getWidget(), Browser.class));
		Core.await(() -> browser.getText().contains("a.mp4"));

		Path image = root.resolve("one/cover.png");
		Files.write(image, new byte[0]);
		ImageFileEntity imageFile = new ImageFileEntity();
		imageFile.setFilePath(image.toString());
		Workbench.eventBroker().send("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", imageFile);
		Core.await(() -> browser.getUrl().endsWith("/one/cover.png"));

		MPart preview = Core.open("com.brametix.player.partdescriptor.PreviewPlayerPart");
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
