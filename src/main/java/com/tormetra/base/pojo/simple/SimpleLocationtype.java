/*
 * Plain bean for the location type chosen in one simple processing; processing_id ties it to that
 * processing.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * The location type selected in a simple processing. description is stored unlocalized and
 * localized on reading.
 */
public class SimpleLocationtype extends IdentityBase {

	private long processing_id;
	private long locationtype_id;
	private String description;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getLocationtype_id() {
		return locationtype_id;
	}

	public void setLocationtype_id(long locationtype_id) {
		this.locationtype_id = locationtype_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored description unchanged, possibly null; the localizing named in the class
	 * comment does not happen in this method.
	 */
	@Override
	public String toString() {
		return description;
	}
}
