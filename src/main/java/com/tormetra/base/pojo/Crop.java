package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A crop. stocktype_id is the default stock type of its harvest (0 = none), location_id the
 * location the crop is kept at.
 */
public class Crop extends SyncBase {

	private String description;
	private long location_id;
	private long stocktype_id;

	public Crop() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getStocktype_id() {
		return stocktype_id;
	}

	public void setStocktype_id(long stocktype_id) {
		this.stocktype_id = stocktype_id;
	}

	/**
	 * Lists and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return description != null ? description : "";
	}
}
