package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;

/**
 * One type to save to the server and the highest synclogid the server has accepted for it. New
 * rows of the type get synclog ids above it (SyncCache.getNextSynclogId).
 */
public class SyncSaveTypeConf implements Identifiable {

	private long id;
	private String type;
	private long synclogid;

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
}
