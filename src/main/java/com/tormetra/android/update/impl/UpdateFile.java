package com.tormetra.android.update.impl;

import java.util.List;

/**
 * The update file as read from the server: a list of available updates.
 */
public class UpdateFile {

	private List<Update> updates;

	public List<Update> getUpdates() {
		return updates;
	}

	public void setUpdates(List<Update> updates) {
		this.updates = updates;
	}

}
