package com.tormetra.android.synclog;

/**
 * One entry of a select request: the type and the position (synclogid, synclogCreated) up to which
 * the device already has its rows.
 */
public class SelectCriteria {

	private String type;
	private long synclogid;
	private long synclogCreated;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getSynclogid() {
		return synclogid;
	}

	public void setSynclogid(long synclogid) {
		this.synclogid = synclogid;
	}

	public long getSynclogCreated() {
		return synclogCreated;
	}

	public void setSynclogCreated(long synclogCreated) {
		this.synclogCreated = synclogCreated;
	}
}
