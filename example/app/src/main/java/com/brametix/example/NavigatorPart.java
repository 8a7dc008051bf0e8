package com.brametix.example;

import jakarta.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** Placeholder for the navigator part. */
public class NavigatorPart {
	@PostConstruct
	public void createControls(Composite parent) {
		Composite body = new Composite(parent, SWT.NONE);
		body.setLayout(new FillLayout());
		new Label(body, SWT.NONE).setText("Navigator");
	}
}
