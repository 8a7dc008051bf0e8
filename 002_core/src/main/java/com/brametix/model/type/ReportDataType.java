package com.brametix.model.type;

/**
 * Data shown by a report node of the library tree.
 */
public enum ReportDataType {
	/**
	 * MyTreeNodeEntity uses this as part of its equality key.
	 */
	SubTitle
}
