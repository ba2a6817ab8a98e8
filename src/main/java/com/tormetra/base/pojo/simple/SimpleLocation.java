package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * The location selected in a simple processing, with its location type.
 */
public class SimpleLocation extends IdentityBase {

	private long processing_id;
	private long location_id;
	private long locationtype_id;
	private String description;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getLocationtype_id() {
		return locationtype_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A location without a type (null) is stored as type 0.
	 */
	public void setLocationtype_id(Long locationtype_id) {
		this.locationtype_id = locationtype_id != null ? locationtype_id : 0;
	}

	@Override
	public String toString() {
		return description;
	}
}
