/*
 * Link row pairing one crop with one processing type by id. Both ids are primitive longs, so an
 * unset id reads as 0.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Processing type allowed for a crop.
 */
public class CropProcessingtype extends SyncBase {

	private long crop_id;
	private long processingtype_id;

	public CropProcessingtype() {
	}

	public long getCrop_id() {
		return crop_id;
	}

	public void setCrop_id(long crop_id) {
		this.crop_id = crop_id;
	}

	public long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}
}
