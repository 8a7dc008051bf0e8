/*
 * Shows a full-screen borderless browser with a close bar; the page shown is the image gallery
 * view that setFilePath chooses after open(). The page can call back into Java through
 * callSWTScript, which is wired to the application's event broker. Browser window events hide,
 * place, size, open or close the hosting shell. Closing runs the page's lastIndexCallBack script
 * first and then clears the shared ParamContext.
 */
package com.brametix.core.web;

import com.brametix.core.AMImages;
import com.brametix.core.e4.EventBrokerUtil;
import com.brametix.ui.AMColor;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ImageViewWebDialog{

	private Shell shell;
	
	Display display;
	Browser browser;
	
	public void open() {
		display = Display.getCurrent();
		
		shell = createShell();
	    shell.open();
	}
	
	public void close() {
		ParamContext.getInstance().clear();
		
		// Guards against close() being called before open(); shell.close() may already dispose the
		// shell, so dispose runs only if the shell is still alive.
		if(shell != null) {
			shell.close();
			if(!shell.isDisposed()) shell.dispose();
		}
	}

	private Shell createShell() {
		Shell shell = new Shell(SWT.NO_TRIM | SWT.TOOL);
		shell.setFullScreen(true);
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0).numColumns(1).applyTo(shell);
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(1).applyTo(comp);
		GridData gData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gData.heightHint = 23;
		comp.setLayoutData(gData);
		
		Button closeBtn = new Button(comp, SWT.NONE);
		closeBtn.setImage(AMImages.Exit.getImage());
		closeBtn.setText("Close");
		closeBtn.setForeground(AMColor.COLOR_BLUE);
		
		GridDataFactory.fillDefaults().grab(true, false).applyTo(closeBtn);
		closeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The page script runs before close() clears ParamContext, so anything it triggers
				// through callSWTScript still finds the stored parameters; a failure, such as the
				// function not existing on the page, is printed and closing goes on.
				try {
					browser.evaluate("lastIndexCallBack();");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				close();
			}
		});
		
		browser = new Browser(shell, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(browser);
		browser.setJavascriptEnabled(true); 

		browser.addProgressListener(new ProgressAdapter() {
			public void completed(ProgressEvent event) {
				// JS to Java
				new SWTScriptFunction(browser, EventBrokerUtil.getEventBroker());
			}
		});
		
		shell.setMaximized(true);
		initialize(Display.getDefault(), browser);
		return shell;
	}	
	
	/**
	 * open() must run first, because browser is created in createShell and is null before that.
	 */
	public void setFilePath(String filePath) {
		String url = WebURL.getImageGalleryViewUrl(filePath);
		browser.setUrl(url);
	}
	
	/**
	 * Each handler acts on the shell of the browser that raised the event, so the same listeners
	 * work for whichever shell hosts that browser.
	 */
	static void initialize(Display display, final Browser browser) {
		browser.addOpenWindowListener(event -> {
			
		});

		browser.addVisibilityWindowListener(new VisibilityWindowListener() {
			public void hide(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell shell = browser.getShell();
				shell.setVisible(false);
			}
			public void show(WindowEvent event) {
				Browser browser = (Browser)event.widget;
				Shell shell = browser.getShell();
				// Location and size in the event are optional, so each is applied only when
				// present.
				if (event.location != null) shell.setLocation(event.location);
				if (event.size != null) {
					Point size = event.size;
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
