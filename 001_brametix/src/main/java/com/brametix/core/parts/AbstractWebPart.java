/*
 * Gives parts that show web content an SWT Browser: a subclass builds the widget in createBrower,
 * and setUrl then loads pages into it from any thread. The static initialize adds window listeners
 * to a browser so that when the page asks its window to show, hide or close, the shell holding
 * that browser does the same.
 */
package com.brametix.core.parts;

import com.brametix.entity.AMEntity;

import javax.inject.Inject;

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

public abstract  class AbstractWebPart<T extends AMEntity> extends AMPart<T>{

	@Inject protected UISynchronize sync;
	
	protected Browser browser;

	protected abstract void createBrower(Composite parent);
	/**
	 * syncExec runs the load on the UI thread and blocks the caller until it finishes; browser
	 * must already be set by createBrower.
	 */
	public void setUrl(final String url) {
		sync.syncExec(new Runnable() {
			public void run() {
				browser.setUrl(url);
			}
		});
	}
	
	protected static void initialize(final Display display, final Browser browser) {
		browser.addOpenWindowListener (new OpenWindowListener() {
			public void open(WindowEvent event) {
			}
		});
		browser.addVisibilityWindowListener(new VisibilityWindowListener() {
			public void hide(WindowEvent event) {
				// Each handler takes the browser from the event, so it acts on the shell of
				// whichever browser raised it.
				Browser browser = (Browser)event.widget;
				Shell shell = browser.getShell();
				shell.setVisible(false);
			}
			public void show(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell shell = browser.getShell();
				// Location and size are applied only when the page supplied them.
				if (event.location != null) shell.setLocation(event.location);
				if (event.size != null) {
					Point size = event.size;
					// The requested size is passed as hints to computeSize to get the shell size
					// for that content.
					shell.setSize(shell.computeSize(size.x, size.y));
				}
				shell.open();
			}
		});
		browser.addCloseWindowListener(new CloseWindowListener() {
			public void close(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell shell = browser.getShell();
				shell.close();
			}
		});
}
}
