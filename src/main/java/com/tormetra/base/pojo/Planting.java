/*
 * Synced row for one planting with its description and links to a location, a field and a variety,
 * plus validity bounds.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A planting of a variety on a field/location, valid from/til UTC millis (0 = open).
 */
public class Planting extends SyncBase {

	private String description;
	private long location_id;
	private long field_id;
	private long variety_id;
	/**
	 * valid_from and valid_til are primitive longs, so a new planting starts with 0 for both,
	 * which the class comment reads as open at both ends.
	 */
	private long valid_from;
	private long valid_til;

	public Planting() {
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

	public long getField_id() {
		return field_id;
	}

	public void setField_id(long field_id) {
		this.field_id = field_id;
	}

	public long getVariety_id() {
		return variety_id;
	}

	public void setVariety_id(long variety_id) {
		this.variety_id = variety_id;
	}

	public long getValid_from() {
		return valid_from;
	}

	public void setValid_from(long valid_from) {
		this.valid_from = valid_from;
	}

	public long getValid_til() {
		return valid_til;
	}

	public void setValid_til(long valid_til) {
		this.valid_til = valid_til;
	}

	/**
	 * Lists and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		// A null description yields an empty string rather than the text "null", so the list row
		// stays blank.
		return description != null ? description : "";
	}
}
