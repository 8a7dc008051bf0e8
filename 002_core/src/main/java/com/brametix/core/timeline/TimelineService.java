/*
 * Declares an empty timeline service class with no fields or methods.
 */
package com.brametix.core.timeline;

public class TimelineService {
}
