package com.brametix.entity;

import java.util.Objects;

/**
 * A date node (e.g. "2024-01" or "2024-01-31") grouping media by date. Equal by date.
 */
public class DateEntity extends AMEntity {

	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		// A plain text compare: "2024-01" and "2024-1" differ. Two null dates are equal.
		return Objects.equals(date, ((DateEntity) obj).date);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(date);
	}
}
