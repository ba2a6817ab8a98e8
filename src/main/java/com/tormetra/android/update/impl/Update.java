/*
 * Mutable holder for one available update: version name and code, profile version, download
 * address, priority and customer list. Each setter stores its value as given, with no checks, and
 * UpdateFile groups these entries in a list.
 */
package com.tormetra.android.update.impl;

import java.util.List;

/**
 * One entry of the update file. An empty or missing customers list means the update is for
 * every customer.
 */
public class Update {

	private String appVersion;
	/**
	 * Version code and priority are boxed Longs, so a value that was never set stays null rather
	 * than 0, and callers must check before unboxing.
	 */
	private Long appVersionCode;
	private String profileVersion;
	private String retrieveURL;
	private Long priority;
	/**
	 * getCustomers hands out this same list object, so changes made through it alter this entry.
	 */
	private List<String> customers;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public Long getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(Long appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getProfileVersion() {
		return profileVersion;
	}

	public void setProfileVersion(String profileVersion) {
		this.profileVersion = profileVersion;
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

	public List<String> getCustomers() {
		return customers;
	}

	public void setCustomers(List<String> customers) {
		this.customers = customers;
	}

}
