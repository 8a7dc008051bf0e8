package com.brametix.entity;

import com.brametix.model.type.ReportDataType;

import java.util.Objects;

/**
 * A report node of the library tree, e.g. files by subtitle state. Equal by data type and sub
 * data type.
 */
public class MyTreeNodeEntity extends AMEntity {

	private ReportDataType dataType;
	/** Name of a constant of the sub type, e.g. a SubTitleType name; never null. */
	private String subDataType = "";

	public ReportDataType getDataType() {
		return dataType;
	}

	public void setDataType(ReportDataType dataType) {
		this.dataType = dataType;
	}

	public String getSubDataType() {
		return subDataType;
	}

	public void setSubDataType(String subDataType) {
		// Null becomes "", so the field stays non-null and equals can call subDataType.equals
		// without a check.
		this.subDataType = subDataType == null ? "" : subDataType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		MyTreeNodeEntity other = (MyTreeNodeEntity) obj;
		// Enum constants compare with ==, and two null data types are equal.
		return dataType == other.dataType && subDataType.equals(other.subDataType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dataType, subDataType);
	}
}
