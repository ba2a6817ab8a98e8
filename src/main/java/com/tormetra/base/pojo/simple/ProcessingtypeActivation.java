package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * Activation of a processing type (work kind) within a simple processing (processing_id), from
 * activefrom on. activelast is the latest time it was activated and orders the activations.
 * processingorigin_id is the booked Processing, 0 until booked.
 */
public class ProcessingtypeActivation extends IdentityBase {

	private long processing_id;
	private long processingtype_id;
	private long processingorigin_id;
	private long activefrom;
	private long activelast;
	private boolean finished;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}

	public long getProcessingorigin_id() {
		return processingorigin_id;
	}

	public void setProcessingorigin_id(long processingorigin_id) {
		this.processingorigin_id = processingorigin_id;
	}

	public long getActivefrom() {
		return activefrom;
	}

	public long getActivelast() {
		return activelast;
	}

	public void setActivelast(long activelast) {
		this.activelast = activelast;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * An activation is at least last active at its start, so activelast follows a later activefrom.
	 */
	public void setActivefrom(long activefrom) {
		this.activefrom = activefrom;
		if (activelast < activefrom) {
			activelast = activefrom;
		}
	}
}
