/*
 * Bean carrying one nested SyncSaveRequest through a plain getter and setter; its property name
 * matches the outer key of the request document.
 */
package com.tormetra.android.synclog;

/**
 * Root object of the save request: {"syncSaveRequest":{"sets":[...]}}.
 */
public class SyncSaveRequestWrapper {

	private SyncSaveRequest syncSaveRequest;

	public SyncSaveRequest getSyncSaveRequest() {
		return syncSaveRequest;
	}

	public void setSyncSaveRequest(SyncSaveRequest syncSaveRequest) {
		this.syncSaveRequest = syncSaveRequest;
	}
}
