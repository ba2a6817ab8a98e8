/*
 * Link row pairing one activity with one location type by id. Both ids are primitive longs, so an
 * unset id reads as 0 rather than null.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Location type allowed for an activity.
 */
public class ActivityLocationtype extends SyncBase {

	private long activity_id;
	private long locationtype_id;

	public ActivityLocationtype() {
	}

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public long getLocationtype_id() {
		return locationtype_id;
	}

	public void setLocationtype_id(long locationtype_id) {
		this.locationtype_id = locationtype_id;
	}
}
