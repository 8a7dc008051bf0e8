package com.brametix.entity;

/**
 * A studio (maker).
 */
public class StudioEntity extends DBEntity {
}
