/*
 * Mutable holder that carries a check's outcome from a CheckStrategy to its CheckListener; success
 * stays false and the other fields stay null until set.
 */
package com.tormetra.android.update.strategy.result;

/**
 * Outcome of an update check: whether a newer version was found, and where to get it.
 */
public class CheckResult {

	private boolean success;
	private String version;
	/**
	 * Boxed like priority, so a missing code stays null instead of 0; unboxing it unchecked
	 * throws.
	 */
	private Long versionCode;
	private String retrieveURL;
	private Long priority;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Long getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Long versionCode) {
		this.versionCode = versionCode;
	}

	public String getRetrieveURL() {
		return retrieveURL;
	}

	public void setRetrieveURL(String retrieveURL) {
		this.retrieveURL = retrieveURL;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

}
