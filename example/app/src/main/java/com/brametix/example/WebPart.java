package com.brametix.example;

import jakarta.annotation.PostConstruct;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Placeholder content for the part descriptors. */
public class WebPart {
	@PostConstruct
	public void createControls(Composite parent, MPart part) {
		parent.setLayout(new FillLayout());
		new Label(parent, SWT.NONE).setText(part.getLabel());
	}
}
