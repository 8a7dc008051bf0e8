package com.brametix.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Shared colours; they belong to the display, so callers must not dispose them.
 */
public class AMColor {

	/**
	 * This is read when the class loads, and getDefault creates the default display if none exists
	 * yet.
	 */
	public static final Color COLOR_BLUE = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
}
