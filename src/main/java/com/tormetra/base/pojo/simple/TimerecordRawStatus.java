/*
 * Data holder for one status step of a time record. Its start and end are its own primitive
 * fields, so later changes to the TimerecordRaw leave the written values as they were.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A status step of a TimerecordRaw, e.g. statustype 1 location change; start and end are the
 * record's times when the status was written (created, UTC millis).
 */
public class TimerecordRawStatus extends IdentityBase {

	/**
	 * Links to the record by id only; statustype_id accepts any long without a check.
	 */
	private long timerecordraw_id;
	private long statustype_id;
	private long processing_id;
	private long processingtypeactivation_id;
	private long start;
	private long end;
	/**
	 * Nothing here fills it in: it reads 0 until the caller sets it.
	 */
	private long created;

	public long getTimerecordraw_id() {
		return timerecordraw_id;
	}

	public void setTimerecordraw_id(long timerecordraw_id) {
		this.timerecordraw_id = timerecordraw_id;
	}

	public long getStatustype_id() {
		return statustype_id;
	}

	public void setStatustype_id(long statustype_id) {
		this.statustype_id = statustype_id;
	}

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getProcessingtypeactivation_id() {
		return processingtypeactivation_id;
	}

	public void setProcessingtypeactivation_id(long processingtypeactivation_id) {
		this.processingtypeactivation_id = processingtypeactivation_id;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

}
