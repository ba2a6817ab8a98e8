/*
 * Holds the list of save sets sent in one save request, null until setSets is called.
 */
package com.tormetra.android.synclog;

import java.util.List;

public class SyncSaveRequest {

	private List<SaveSet> sets;

	public List<SaveSet> getSets() {
		return sets;
	}

	public void setSets(List<SaveSet> sets) {
		this.sets = sets;
	}
}
