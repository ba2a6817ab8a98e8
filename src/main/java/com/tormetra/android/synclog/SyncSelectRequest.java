/*
 * Holds the select criteria list sent in one select request; it stays null until setCriteria is
 * called.
 */
package com.tormetra.android.synclog;

import java.util.List;

public class SyncSelectRequest {

	private List<SelectCriteria> criteria;

	public List<SelectCriteria> getCriteria() {
		return criteria;
	}

	public void setCriteria(List<SelectCriteria> criteria) {
		this.criteria = criteria;
	}
}
