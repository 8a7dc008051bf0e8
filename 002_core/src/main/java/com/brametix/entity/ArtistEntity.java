package com.brametix.entity;

/**
 * A music artist.
 */
public class ArtistEntity extends DBEntity {
}
