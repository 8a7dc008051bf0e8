package com.brametix.core.jna;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;

public class JNAUtil {

    /**
     * Convenience method to free memory allocated by JNA.
     *
     * @param pointer A pointer to the memory to be freed
     */
    public static void freeMemory(Pointer pointer) {
        // Pointers that are not JNA Memory are ignored, because their memory is not owned here.
        if (pointer instanceof Memory) {
            ((Memory) pointer).close();
        }
    }
    
}
