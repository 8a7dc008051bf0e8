package com.brametix.entity;

/**
 * A series.
 */
public class SeriesEntity extends DBEntity {
}
