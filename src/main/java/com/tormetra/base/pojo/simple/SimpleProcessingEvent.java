package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A planned event of a simple processing, e.g. eventtype 1, the reminder to close it, due at
 * eventtime (UTC millis). active is cleared once it has been dealt with.
 */
public class SimpleProcessingEvent extends IdentityBase {

	private long processing_id;
	private long eventtype;
	private long eventtime;
	private boolean active;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getEventtype() {
		return eventtype;
	}

	public void setEventtype(long eventtype) {
		this.eventtype = eventtype;
	}

	public long getEventtime() {
		return eventtime;
	}

	public void setEventtime(long eventtime) {
		this.eventtime = eventtime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
