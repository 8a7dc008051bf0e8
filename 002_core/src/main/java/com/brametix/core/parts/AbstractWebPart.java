/*
 * Base for parts that show web content in an SWT Browser. Subclasses create the browser and can
 * call initialize so that pop-up requests are refused and the browser's own window-hide,
 * window-show and window-close requests act on its shell; setUrl then loads pages through the
 * injected UI synchronizer.
 */
package com.brametix.core.parts;

import com.brametix.entity.AMEntity;

import jakarta.inject.Inject;

import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractWebPart<T extends AMEntity> extends AMPart<T> {

	/**
	 * Null until the subclass's createBrower sets it; setUrl does nothing until then.
	 */
	protected Browser browser;
	
	@Inject
	protected UISynchronize sync;
	
	protected abstract void createBrower(Composite parent);	
	
	/**
	 * Runs the load on the UI thread through syncExec, which blocks the caller until it is done,
	 * so setUrl can be called from any thread.
	 */
	public void setUrl(String url) {
		if(browser == null)
			return;
		
		sync.syncExec( new Runnable() {
			@Override
			public void run() {
				browser.setUrl(url);
			}
		});
	}
	
	protected static void initialize(Display display, Browser browser) {
		// The listener leaves event.browser unset, so SWT opens no new window for pop-up or target
		// requests.
		browser.addOpenWindowListener(new OpenWindowListener() {
			public void open(WindowEvent event) {
				// new windows are not opened
			}
		});
		
		browser.addVisibilityWindowListener(new VisibilityWindowListener() {
			// Hides the shell that holds the browser when the page asks for its window to be
			// hidden.
			public void hide(WindowEvent event) {
				Browser browser = (Browser) event.widget;
				Shell parent = browser.getShell();
				parent.setVisible(false);
			}
			// Applies the position and size the page asks for, if it gives them, then opens the
			// shell. Because computeSize is given the requested size as hints, the shell size
			// includes its trim.
			public void show(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell parent = browser.getShell();
				if (event.location != null)
					parent.setLocation(event.location);
				if (event.size != null) {
					Point size = event.size;
					parent.setSize(parent.computeSize(size.x, size.y));
				}
				parent.open();
			}
		});
		
		browser.addCloseWindowListener(new CloseWindowListener() {
			// Closes the browser's shell when the page asks to close its window.
			public void close(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell reference = browser.getShell();
				reference.close();
			}
		});
	}
}
