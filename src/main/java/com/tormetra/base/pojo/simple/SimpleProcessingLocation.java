/*
 * Data holder that links one location to a simple processing by id; its accessors only store and
 * return values.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A location worked in a simple processing; processingorigin_id is the Processing booked for it,
 * 0 until then.
 */
public class SimpleProcessingLocation extends IdentityBase {

	private long processing_id;
	private long location_id;
	/**
	 * Primitive long, so a new object starts at 0 (not yet booked) without any setter call.
	 */
	private long processingorigin_id;
	/**
	 * Kept apart from processingorigin_id: setting either one leaves the other unchanged.
	 */
	private boolean finished;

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

	public long getProcessingorigin_id() {
		return processingorigin_id;
	}

	public void setProcessingorigin_id(long processingorigin_id) {
		this.processingorigin_id = processingorigin_id;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

}
