package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * One type to select from the server and the position reached: synclogid -1 means from the start.
 */
public class SyncSelectTypeConf implements Identifiable {

	private long id;
	private String type;
	private long synclogid;
	private long synclogCreated;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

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
