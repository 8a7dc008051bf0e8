package com.brametix.entity;

/**
 * A user category.
 */
public class CategoryEntity extends DBEntity {
}
