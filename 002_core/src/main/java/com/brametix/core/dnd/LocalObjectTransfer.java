package com.brametix.core.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * A transfer that hands a Java object over inside this process, as JFace's LocalSelectionTransfer
 * does: the native side carries only the type name, and the object is kept here.
 */
public abstract class LocalObjectTransfer<T> extends ByteArrayTransfer {

	/**
	 * There is one slot per transfer instance. A later javaToNative replaces it, so nativeToJava
	 * returns the latest object, whatever the native data holds.
	 */
	private T object;

	protected LocalObjectTransfer() {
	}

	/**
	 * @return the object last passed to {@link #javaToNative}
	 */
	public T getObject() {
		return object;
	}

	/**
	 * Keeps the object; with a supported transfer data, the type name is also written to it.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void javaToNative(Object object, TransferData transferData) {
		this.object = (T) object;
		if (isSupportedType(transferData)) {
			// Only the first type name goes to the native side, so it has data to carry.
			super.javaToNative(getTypeNames()[0].getBytes(), transferData);
		}
	}

	/**
	 * @return the kept object
	 */
	@Override
	public Object nativeToJava(TransferData transferData) {
		// The native bytes are read and dropped. The kept object is returned instead.
		super.nativeToJava(transferData);
		return object;
	}
}
