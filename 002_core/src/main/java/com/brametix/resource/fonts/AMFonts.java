package com.brametix.resource.fonts;

import com.brametix.ui.GUIHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Shared fonts, created once per type, size and style and disposed with the display. Callers must
 * not dispose them. Use on the UI thread.
 */
public class AMFonts {

	private static final Map<String, Font> FONTS = new HashMap<>();

	/**
	 * @param size height in points
	 * @param style SWT.NORMAL, SWT.BOLD, SWT.ITALIC or a combination
	 */
	public static Font getFont(AMFontType type, int size, int style) {
		String key = type.name() + "|" + size + "|" + style;
		Font font = FONTS.get(key);
		// A font disposed elsewhere is recreated and replaces its entry.
		if (font == null || font.isDisposed()) {
			Display display = GUIHelper.getDisplay();
			// The dispose hook is registered when the first font goes in. disposeAll empties the
			// map, so the next font registers the hook again.
			if (FONTS.isEmpty()) {
				display.disposeExec(AMFonts::disposeAll);
			}
			font = new Font(display, type.name(), size, style);
			FONTS.put(key, font);
		}
		return font;
	}

	private static void disposeAll() {
		for (Font font : FONTS.values()) {
			font.dispose();
		}
		FONTS.clear();
	}
}
