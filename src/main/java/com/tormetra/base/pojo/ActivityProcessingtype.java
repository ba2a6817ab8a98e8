/*
 * Link row pairing one activity with one processing type by id. Both ids are primitive longs, so
 * an unset id reads as 0 and never as null.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Processing type allowed for an activity.
 */
public class ActivityProcessingtype extends SyncBase {

	private long activity_id;
	private long processingtype_id;

	public ActivityProcessingtype() {
	}

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}
}
