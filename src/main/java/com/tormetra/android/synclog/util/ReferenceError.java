package com.tormetra.android.synclog.util;

/**
 * A reference the server could not resolve while saving: the field that holds it and the id it
 * points to.
 */
public class ReferenceError {

	private long missingId;
	private String fieldName;

	public long getMissingId() {
		return missingId;
	}

	public void setMissingId(long missingId) {
		this.missingId = missingId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public String toString() {
		return "ReferenceError{missingId=" + missingId + ", fieldName=" + fieldName + "}";
	}
}
