/*
 * Hosts an AWT frame inside the part's SWT parent: once injection completes, createControls builds
 * an embedded composite and opens an AWT Frame bound to it through the SWT–AWT bridge.
 */
package com.brametix.core.parts;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.awt.Frame;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;

public class CanvasViewPart {

	private Composite embedded;
	private Frame frameAWT;
	
	@Inject
	EPartService partServ;
	
	@Inject 
	MPart partDelegate;

	@PostConstruct
	public void createControls(Composite parent) {
		
		// embedded composite hosting an AWT frame
		embedded = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		// SWT_AWT.new_Frame requires a parent composite created with the SWT.EMBEDDED style, as
		// set above.
		frameAWT = SWT_AWT.new_Frame(embedded);
	}
	
}
