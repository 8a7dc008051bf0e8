/*
 * Checks the rendered workbench: the first window's id, that its shell is visible, its
 * perspectives in model order, and that an IAMPartService is available from the workbench.
 */
package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.core.service.IAMPartService;

@ExtendWith(TestSummary.class)
public class MainWindowTest {
	@Test
	void mainWindowIsRenderedWithThePerspectives() {
		Workbench.sync(() -> {
			MWindow window = Workbench.application().getChildren().get(0);
			assertEquals("com.brametix.app.window.main", window.getElementId());
			assertTrue(window.getWidget() instanceof Shell shell && shell.isVisible(), "window shell visible");
			// findElements with a null id returns every perspective under the window; the list
			// must match these three ids in this order.
			List<String> ids = Workbench.modelService().findElements(window, null, MPerspective.class).stream()
					.map(MPerspective::getElementId).toList();
			assertEquals(List.of("com.brametix.app.perspective.main", "com.brametix.app.perspective.videocut",
					"com.brametix.app.perspective.videomerge"), ids);
			return null;
		});
	}

	@Test
	void exampleAddonJoinsTheCore() {
		// A present service is taken as the sign that the example add-on joined the core.
		assertNotNull(Workbench.service(IAMPartService.class));
	}
}
