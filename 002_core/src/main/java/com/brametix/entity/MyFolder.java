package com.brametix.entity;

/**
 * A folder node of the library tree.
 */
public abstract class MyFolder extends AMEntity {
}
