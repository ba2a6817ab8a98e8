/*
 * Mutable record of one processing, filled through setters and read through getters, with no
 * checks between fields. Times and most ids are primitive longs that fall back to 0, while
 * processingtype_id, processingendtype_id and picking_id are boxed and can be null.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A processing (a booked piece of field work) as it is saved to the server. start/end are UTC
 * millis, end 0 while running. Locationtag ids are 0 when unset (as in SimpleProcessing), the other
 * optional references null.
 */
public class Processing extends SyncBase {

	/**
	 * Primitive, so it is 0 rather than null when unset.
	 */
	private long activity_id;
	private Long processingtype_id;
	private long creator_person_id;
	/**
	 * start and end are not checked against each other; while a processing runs end is 0, so with
	 * start 1000 the difference end - start is -1000, and a caller must test end for 0 before
	 * computing a duration.
	 */
	private long start;
	private long end;
	private long location_id;
	/**
	 * Because an unset tag is held as 0 rather than null, a test for a missing tag compares
	 * against 0, and 0 cannot serve as a real tag id.
	 */
	private long start_locationtag_id;
	private long end_locationtag_id;
	/**
	 * Boxed, so it is null until an end type is set; picking_id follows the same rule.
	 */
	private Long processingendtype_id;
	private Long picking_id;

	public Processing() {
	}

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public Long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(Long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}

	public long getCreator_person_id() {
		return creator_person_id;
	}

	public void setCreator_person_id(long creator_person_id) {
		this.creator_person_id = creator_person_id;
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

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}

	public long getStart_locationtag_id() {
		return start_locationtag_id;
	}

	public void setStart_locationtag_id(long start_locationtag_id) {
		this.start_locationtag_id = start_locationtag_id;
	}

	public long getEnd_locationtag_id() {
		return end_locationtag_id;
	}

	public void setEnd_locationtag_id(long end_locationtag_id) {
		this.end_locationtag_id = end_locationtag_id;
	}

	public Long getProcessingendtype_id() {
		return processingendtype_id;
	}

	public void setProcessingendtype_id(Long processingendtype_id) {
		this.processingendtype_id = processingendtype_id;
	}

	public Long getPicking_id() {
		return picking_id;
	}

	public void setPicking_id(Long picking_id) {
		this.picking_id = picking_id;
	}
}
