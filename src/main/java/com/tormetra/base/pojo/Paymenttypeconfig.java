/*
 * Synced row with a name and a description string, both null until set. It declares no toString
 * override, so list text comes from the inherited method.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Configuration of the payment types a booth offers.
 */
public class Paymenttypeconfig extends SyncBase {

	private String name;
	private String description;

	public Paymenttypeconfig() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
