package com.tormetra.android.synclog;

/**
 * The version block of a select response: the profile version and the server library version.
 */
public class SyncVersion {

	private Long version;
	private String library;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}
}
