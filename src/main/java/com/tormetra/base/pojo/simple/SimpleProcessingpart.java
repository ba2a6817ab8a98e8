/*
 * Data holder for one timed part of a simple processing; setters store values as given.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A part of a simple processing at one location, from start to end (UTC millis).
 */
public class SimpleProcessingpart extends IdentityBase {

	private long processing_id;
	private long location_id;
	/**
	 * Both times are primitive and start at 0; nothing here checks that end is at or after start.
	 */
	private long start;
	private long end;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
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

}
