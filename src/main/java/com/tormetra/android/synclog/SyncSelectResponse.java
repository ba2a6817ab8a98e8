/*
 * Pairs the version block of a select response with its list of SelectResult entries; both fields
 * stay null until their setters are called.
 */
package com.tormetra.android.synclog;

import java.util.List;

/**
 * A parsed select response (built by SyncService.toSyncSelectResponse).
 */
public class SyncSelectResponse {

	private SyncVersion version;
	private List<SelectResult> results;

	public SyncVersion getVersion() {
		return version;
	}

	public void setVersion(SyncVersion version) {
		this.version = version;
	}

	public List<SelectResult> getResults() {
		return results;
	}

	public void setResults(List<SelectResult> results) {
		this.results = results;
	}
}
