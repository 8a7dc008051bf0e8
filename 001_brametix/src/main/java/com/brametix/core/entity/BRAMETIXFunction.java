/*
 * Plain list of feature names, with no fields or behavior attached.
 */
package com.brametix.core.entity;

/**
 * AMRCP의 권한별 기능
 */
public enum BRAMETIXFunction {
	AllProduct, MediaSync, ManualMediaSync, SubTitle, DayProduct, ThumbImage, ThumbMovie, VirtualFolder, Actor, Category, Studio, CoverView, Timeline
}
