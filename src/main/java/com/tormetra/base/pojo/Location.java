/*
 * Synced row for one location with its description, type, optional parent and an inactive flag;
 * toString supplies the list and dialog text.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A location (farm, field, row ...). parent_id links it to the enclosing location.
 */
public class Location extends SyncBase {

	private String description;
	private long locationtype_id;
	/**
	 * parent_id is a boxed Long and may be null, unlike locationtype_id, which reads as 0 when
	 * unset.
	 */
	private Long parent_id;
	/**
	 * inactive is a primitive boolean, so a new location starts active (false).
	 */
	private boolean inactive;

	public Location() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getLocationtype_id() {
		return locationtype_id;
	}

	public void setLocationtype_id(long locationtype_id) {
		this.locationtype_id = locationtype_id;
	}

	public Long getParent_id() {
		return parent_id;
	}

	public void setParent_id(Long parent_id) {
		this.parent_id = parent_id;
	}

	public boolean isInactive() {
		return inactive;
	}

	public void setInactive(boolean inactive) {
		this.inactive = inactive;
	}

	/**
	 * Lists and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return description != null ? description : "";
	}
}
