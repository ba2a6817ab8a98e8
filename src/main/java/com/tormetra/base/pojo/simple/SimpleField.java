/*
 * Plain bean for the field chosen in one simple processing, holding the field's location id and a
 * description used as its display text.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * The field selected in a simple processing.
 */
public class SimpleField extends IdentityBase {

	private long processing_id;
	private long field_id;
	private long location_id;
	private String description;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getField_id() {
		return field_id;
	}

	public void setField_id(long field_id) {
		this.field_id = field_id;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns description unchanged, so a null description gives null, not the empty string that
	 * Unit and Variety return.
	 */
	@Override
	public String toString() {
		return description;
	}
}
