/*
 * Provides one shared transfer type for dragging collections of AMEntity within the running
 * application. The type name gets the start time and the instance hash, so each run registers its
 * own name and id. getFromClipboard reads such a collection from the system clipboard using this
 * transfer.
 */
package com.brametix.core.dnd;

import com.brametix.entity.AMEntity;

import java.util.Collection;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

/**
 * Singleton transfer used for dragging collections of AMEntity.
 */
public final class AMEntityTransfer extends LocalObjectTransfer<Collection<AMEntity>> {

	private static final AMEntityTransfer INSTANCE = new AMEntityTransfer();
	/**
	 * INSTANCE must stay declared above this line: static fields initialise in order, and a null
	 * INSTANCE here would throw during class loading.
	 */
	private static final String TYPE_NAME = "AMEntity_Transfer" + System.currentTimeMillis() + ":" + INSTANCE.hashCode();
	/**
	 * SWT's registerType maps the name to a platform type id, and that id is what this transfer
	 * reports.
	 */
	private static final int TYPEID = registerType(TYPE_NAME);

	/**
	 * Returns the sole instance of AMEntityTransfer
	 */
	public static AMEntityTransfer getInstance() {
		return INSTANCE;
	}

	private AMEntityTransfer() {
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	public static Collection<AMEntity> getFromClipboard() {
		// A fresh clipboard is made per call and disposed in finally, so the call must run where
		// the default Display is usable.
		final Clipboard clipboard = new Clipboard(Display.getDefault());
		try {

			// Returns null when the clipboard holds nothing in this format.
			return (Collection<AMEntity>) clipboard.getContents(getInstance());
		} finally {
			clipboard.dispose();
		}
	}
}
