package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An activity (kind of field work); the app offers the one named "witime" (id 5).
 */
public class Activity extends SyncBase {

	private String name;
	private String description;

	public Activity() {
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

	/**
	 * Lists and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return description != null ? description : "";
	}
}
