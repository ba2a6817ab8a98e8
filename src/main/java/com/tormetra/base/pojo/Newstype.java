/*
 * Synced row holding name and description strings. It declares no toString override, so any list
 * text comes from the inherited method.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Kind of news entry.
 */
public class Newstype extends SyncBase {

	private String name;
	private String description;

	public Newstype() {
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
