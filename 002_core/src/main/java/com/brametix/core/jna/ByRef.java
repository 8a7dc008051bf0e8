/*
 * Wraps JNA by-reference holders so they can be used in try-with-resources. Each nested class
 * keeps its parent's constructors and storage and adds only close(). close() hands the holder's
 * own pointer to JNAUtil.freeMemory, which releases it only when it is a Memory instance and does
 * nothing otherwise. After close, a holder's value must not be read or passed to native code
 * again.
 */
package com.brametix.core.jna;

import com.sun.jna.NativeLong;
import com.sun.jna.platform.unix.LibCAPI;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.Tlhelp32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.NativeLongByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Sub-classes of various *ByReference types which implement {@link AutoCloseable} so they can be used with
 * {@code try-with-resources}
 */
public interface ByRef {
    /**
     * Int holder: the no-argument constructor leaves the parent's default value of 0, and the int
     * constructor stores the given value.
     */
    class CloseableIntByReference extends IntByReference implements AutoCloseable {

        public CloseableIntByReference() {
        }

        public CloseableIntByReference(int value) {
            super(value);
        }

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

    class CloseableLongByReference extends LongByReference implements AutoCloseable {

        public CloseableLongByReference() {
        }

        public CloseableLongByReference(long value) {
            super(value);
        }

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

    class CloseableNativeLongByReference extends NativeLongByReference implements AutoCloseable {

        public CloseableNativeLongByReference() {
        }

        public CloseableNativeLongByReference(NativeLong nativeLong) {
            super(nativeLong);
        }

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

    /**
     * close frees only the cell that holds the pointer value, not any native memory that the
     * stored pointer refers to.
     */
    class CloseablePointerByReference extends PointerByReference implements AutoCloseable {

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

    class CloseableLONGLONGByReference extends WinDef.LONGLONGByReference implements AutoCloseable {

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

    class CloseableULONGptrByReference extends BaseTSD.ULONG_PTRByReference implements AutoCloseable {

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

    class CloseableHANDLEByReference extends WinNT.HANDLEByReference implements AutoCloseable {

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

    /**
     * size_t holder whose width follows the platform's native size type; the long constructor
     * stores the given value into it.
     */
    class CloseableSizeTByReference extends LibCAPI.size_t.ByReference implements AutoCloseable {

        public CloseableSizeTByReference() {
        }

        public CloseableSizeTByReference(long value) {
            super(value);
        }

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

    /**
     * Process-entry structure passed by reference; close frees the memory behind the structure, so
     * its fields must not be read after the try block ends.
     */
    class CloseablePROCESSENTRY32ByReference extends Tlhelp32.PROCESSENTRY32.ByReference implements AutoCloseable {

        @Override
        public void close() {
            JNAUtil.freeMemory(getPointer());
        }
    }

}
