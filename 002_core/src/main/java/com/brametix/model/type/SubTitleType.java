package com.brametix.model.type;

/**
 * Subtitle state of media; All selects every state.
 */
public enum SubTitleType {
	/**
	 * The name is stored as the sub data type of a report node, e.g. "All".
	 */
	All
}
