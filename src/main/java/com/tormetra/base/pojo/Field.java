package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A field, placed at a location. Plantings refer to it by field_id.
 */
public class Field extends SyncBase {

	private String description;
	private long location_id;

	public Field() {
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

	/**
	 * Lists and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return description != null ? description : "";
	}
}
