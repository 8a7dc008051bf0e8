/*
 * Narrows BasicFileAttributes so fileKey() returns FileKey rather than Object.
 */
package com.brametix.core.jna.filekid;

import java.nio.file.attribute.BasicFileAttributes;

public interface FileKeyBasicAttributes extends BasicFileAttributes {

    @Override
    FileKey fileKey();
}
