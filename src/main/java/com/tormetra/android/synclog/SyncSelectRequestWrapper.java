/*
 * Bean carrying one nested SyncSelectRequest through a plain getter and setter; its property name
 * matches the outer key of the request document.
 */
package com.tormetra.android.synclog;

/**
 * Root object of the select request: {"syncSelectRequest":{"criteria":[...]}}.
 */
public class SyncSelectRequestWrapper {

	private SyncSelectRequest syncSelectRequest;

	public SyncSelectRequest getSyncSelectRequest() {
		return syncSelectRequest;
	}

	public void setSyncSelectRequest(SyncSelectRequest syncSelectRequest) {
		this.syncSelectRequest = syncSelectRequest;
	}
}
