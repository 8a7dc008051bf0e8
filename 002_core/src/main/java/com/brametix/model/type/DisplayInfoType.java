package com.brametix.model.type;

/**
 * Text shown under a gallery item.
 */
public enum DisplayInfoType {
	/**
	 * Each constant names the single field shown as the item's text.
	 */
	FileName, PartNo, ActorName
}
