/*
 * Shows a heading with the part label until something is selected. After that, an image file is
 * loaded into the browser by its file URL, and any other entity is shown as the label plus its
 * name from MediaFiles.nameOf.
 */
package com.brametix.example;

import jakarta.annotation.PostConstruct;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.brametix.core.parts.AbstractWebPart;
import com.brametix.entity.AMEntity;
import com.brametix.entity.FileTypeEntity;
import com.brametix.util.file.FileUtil;

/** Shows the selected file in the browser, or the name of the selected entity. */
public class WebPart extends AbstractWebPart<AMEntity> {

	@PostConstruct
	public void createControls(Composite parent) {
		parent.setLayout(new FillLayout());
		createBrower(parent);
		// This heading shows until the first selection arrives.
		browser.setText("<h3>" + mPart.getLabel() + "</h3>");
	}

	@Override
	protected void createBrower(Composite parent) {
		browser = new Browser(parent, SWT.NONE);
		// The browser field must be set before initialize receives it.
		initialize(parent.getDisplay(), browser);
	}

	@Override
	protected void receiveSelectedEntity(List<Object> entityList) {
		entity = (AMEntity) entityList.get(0);
		refresh();
	}

	@Override
	public void refresh() {
		if (entity instanceof FileTypeEntity file && FileUtil.isImageFile(file.getFilePath())) {
			// toURI turns /p/a.jpg into file:/p/a.jpg, which the browser loads directly.
			setUrl(new File(file.getFilePath()).toURI().toString());
		} else if (entity != null) {
			// Non-image files and other entities land here; a null entity leaves the current
			// content unchanged.
			browser.setText("<h3>" + mPart.getLabel() + ": " + MediaFiles.nameOf(entity) + "</h3>");
		}
	}
}
