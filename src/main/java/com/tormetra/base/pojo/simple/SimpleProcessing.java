/*
 * Plain data holder for one simple processing: each private field has a getter and a setter, and
 * the setters store values as given with no checks, so the rules in the class comment are kept by
 * callers. The id comes from IdentityBase.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * The local record of a running or finished processing. type is the processing type name (e.g.
 * "witime"); end stays 0 while open. pickingstate: 0 not linked, 1 should be linked, 2 linked,
 * 3 ignored. synced is set once it has been booked as finished.
 */
public class SimpleProcessing extends IdentityBase {

	/**
	 * Null until set, and the setter takes any string, including null.
	 */
	private String type;
	private long activity_id;
	private long creator_person_id;
	private long start;
	/**
	 * Primitive, so it already reads 0 on a new object before anything sets it; a never-set end
	 * and an open processing look the same.
	 */
	private long end;
	private long start_locationtag_id;
	private long end_locationtag_id;
	/**
	 * The only boxed field, so it can be null when no end type is set; unboxing the getter's
	 * result into a long then throws NullPointerException.
	 */
	private Long processingendtype_id;
	/**
	 * Held as a long with no range check, so values outside 0 to 3 are stored unchanged.
	 */
	private long pickingstate;
	/**
	 * Independent of synced: nothing here sets one from the other or stops both being true.
	 */
	private boolean aborted;
	private boolean synced;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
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

	public long getPickingstate() {
		return pickingstate;
	}

	public void setPickingstate(long pickingstate) {
		this.pickingstate = pickingstate;
	}

	public boolean isAborted() {
		return aborted;
	}

	public void setAborted(boolean aborted) {
		this.aborted = aborted;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

}
