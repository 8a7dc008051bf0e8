/*
 * Shows a borderless full-screen shell with a bar holding a close button above a browser that
 * fills the rest of the shell. The type given to the constructor picks which gallery page loads
 * when open() builds the shell. close() empties the shared ParamContext and then tears the shell
 * down.
 */
package com.brametix.core.web;

import com.brametix.entity.ActorEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.resource.AMImages;
import com.brametix.ui.AMColor;
import com.brametix.ui.GUIHelper;
import com.brametix.util.Utils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FullScreenWebDialog{
	
	private Shell shell;
	
	Display display;
	Browser browser;
	/**
	 * Compared with entity class simple names in createShell; partNo is read only for the image
	 * gallery and stays empty with the one-argument constructor.
	 */
	String type = "";
	String partNo = "";
	
	public FullScreenWebDialog(String type) {
		this.type = type;
	}
	
	public FullScreenWebDialog(String type, String partNo) {
		this.type = type;
		this.partNo = partNo;
	}

	public void open() {
		display = Display.getCurrent();
		
		shell = createShell();
	    shell.open();
	}
	
	public void close() {
		ParamContext.getInstance().clear();
		
		GUIHelper.asyncExec(() -> {
			shell.close();
			shell.dispose();
		});
	}

	private Shell createShell() {
		Shell shell = new Shell(SWT.NO_TRIM | SWT.TOOL);
		shell.setFullScreen(true);
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0).numColumns(1).applyTo(shell);
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(1).applyTo(comp);
		GridData gData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The bar has a fixed height of 27 pixels and grabs width but not height, so all spare
		// vertical space goes to the browser, which grabs both.
		gData.heightHint = 27;
		comp.setLayoutData(gData);
		
		Button closeBtn = new Button(comp, SWT.NONE);
		closeBtn.setImage(AMImages.Exit.getImage());
		closeBtn.setText("Close");
		closeBtn.setForeground(AMColor.COLOR_BLUE);
		
		GridDataFactory.fillDefaults().grab(true, false).applyTo(closeBtn);
		closeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});
		
		browser = new Browser(shell, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(browser);

		// Once a page finishes loading, callSWTScript is exposed to its JavaScript; because the
		// broker passed is null, Actor, SelectFile and SelectMedia calls from this page post no
		// event.
		browser.addProgressListener(new ProgressAdapter() {
			public void completed(ProgressEvent event) {
				// JS to Java
				new SWTScriptFunction(browser, null);

			}
		});
		
		shell.setMaximized(true);
		// The ImageFileEntity name loads the image gallery for partNo, and only when partNo is
		// non-empty, so an empty partNo leaves the browser blank.
		if(type.equals(ImageFileEntity.class.getSimpleName())) {
			if(Utils.isNotEmpty(partNo)) {
				browser.setUrl(WebURL.getImageGalleryUrl(partNo));
			}
		} else if(type.equals(ActorEntity.class.getSimpleName())) {
			
		} else {
			// Any other type string is passed unchanged to the movie cover gallery URL.
			browser.setUrl(WebURL.getMovieCoverGalleryUrl(type));
		}
		
		return shell;
	}
}
