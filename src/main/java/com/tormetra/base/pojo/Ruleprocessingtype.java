package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Rule which processing types are offered for a location type (crop_id null or 0) or a crop,
 * and whether a field or planting must be chosen for them.
 */
public class Ruleprocessingtype extends SyncBase {

	private long processingtype_id;
	private Long locationtype_id;
	private Long crop_id;
	private boolean fieldneeded;
	private boolean plantingneeded;

	public Ruleprocessingtype() {
	}

	public long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}

	public Long getLocationtype_id() {
		return locationtype_id;
	}

	public void setLocationtype_id(Long locationtype_id) {
		this.locationtype_id = locationtype_id;
	}

	public Long getCrop_id() {
		return crop_id;
	}

	public void setCrop_id(Long crop_id) {
		this.crop_id = crop_id;
	}

	public boolean isFieldneeded() {
		return fieldneeded;
	}

	public void setFieldneeded(boolean fieldneeded) {
		this.fieldneeded = fieldneeded;
	}

	public boolean isPlantingneeded() {
		return plantingneeded;
	}

	public void setPlantingneeded(boolean plantingneeded) {
		this.plantingneeded = plantingneeded;
	}
}
