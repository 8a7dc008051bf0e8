package com.brametix.ui;

import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * UI thread access and resource clean-up.
 */
public class GUIHelper {

	/**
	 * @return the display of the current thread, or the default display
	 */
	public static Display getDisplay() {
		Display display = Display.getCurrent();
		// Off the UI thread getCurrent is null, so the default display is used; getDefault creates
		// one if needed.
		return display != null ? display : Display.getDefault();
	}

	/**
	 * Runs the code on the UI thread and waits for it; does nothing once the display is disposed.
	 */
	public static void syncExec(Runnable runnable) {
		Display display = getDisplay();
		if (!display.isDisposed()) {
			// Called on the UI thread, syncExec runs the code at once instead of waiting on
			// itself.
			display.syncExec(runnable);
		}
	}

	/**
	 * Runs the code later on the UI thread; does nothing once the display is disposed.
	 */
	public static void asyncExec(Runnable runnable) {
		Display display = getDisplay();
		if (!display.isDisposed()) {
			display.asyncExec(runnable);
		}
	}

	/**
	 * Disposes the resources together with the widget, or at once when the widget is already
	 * disposed. Without a widget the caller keeps ownership of the resources.
	 */
	public static void addDisposer(Widget widget, Resource... resources) {
		if (widget == null || resources == null) return;
		if (widget.isDisposed()) {
			dispose(resources);
		} else {
			// The listener holds the array until the widget is disposed.
			widget.addDisposeListener(e -> dispose(resources));
		}
	}

	private static void dispose(Resource[] resources) {
		for (Resource resource : resources) {
			// Null entries and resources already disposed are skipped, so a resource given to two
			// widgets is disposed once.
			if (resource != null && !resource.isDisposed()) {
				resource.dispose();
			}
		}
	}
}
