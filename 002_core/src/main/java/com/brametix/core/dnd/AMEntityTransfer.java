/*
 * Defines a singleton transfer that carries a collection of AMEntity objects within the running
 * application, for drag and drop and for the clipboard. It registers one type name and one type
 * id, and getFromClipboard reads the current clipboard contents through that type.
 */
package com.brametix.core.dnd;

import com.brametix.entity.AMEntity;

import java.util.Collection;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

public final class AMEntityTransfer extends LocalObjectTransfer<Collection<AMEntity>> {

    private static final AMEntityTransfer INSTANCE = new AMEntityTransfer();

    /**
     * Static fields are set up in declaration order, so INSTANCE exists before its hash is used
     * here. The time and hash make the name differ from run to run.
     */
    private static final String TYPE_NAME = "AMEntity_Transfer" + System.currentTimeMillis() + ":" + INSTANCE.hashCode();

    /**
     * Needs TYPE_NAME set up first, which is why it is declared after it.
     */
    private static final int TYPEID = registerType(TYPE_NAME);

    /** 
     * Returns the singleton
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
    
    /**
     * Get the data from the clipboard
     *
     * @return the object from the clipboard, or <code>null</code>, if the content is of
     * another type
     */
    public static Collection<AMEntity> getFromClipboard() {
        // A new Clipboard is made for each call and disposed in the finally block, so it is
        // released even if getContents throws.
        Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
            return (Collection<AMEntity>) clipboard.getContents(AMEntityTransfer.getInstance());
        } finally {
            clipboard.dispose();
        }
    }
}
