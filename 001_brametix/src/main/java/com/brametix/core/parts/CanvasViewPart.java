/*
 * Creates an SWT composite inside the part and opens an AWT Frame in it through the SWT_AWT
 * bridge, so AWT drawing can appear in an e4 part.
 */
package com.brametix.core.parts;

import java.awt.Frame;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;

public class CanvasViewPart {

	private Composite embedded;
	private Frame frameAWT;
	@Inject EPartService partServ;
	@Inject MPart partDelegate;
        
    @PostConstruct
    public void createControls(Composite parent) {
    	// combined SWT style bits, including EMBEDDED for the AWT bridge
    	embedded = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
    	// new_Frame works only on a composite created with SWT.EMBEDDED.
    	frameAWT = SWT_AWT.new_Frame(embedded);
    }

}
