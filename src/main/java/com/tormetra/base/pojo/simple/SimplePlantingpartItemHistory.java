/*
 * Plain bean for one planting row's last harvest: planting_id and idx together name the row, and
 * harvestdatetime holds the time. Unset values read 0.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * When row idx of a planting was last harvested (UTC millis).
 */
public class SimplePlantingpartItemHistory extends IdentityBase {

	private long planting_id;
	private long idx;
	private long harvestdatetime;

	public long getPlanting_id() {
		return planting_id;
	}

	public void setPlanting_id(long planting_id) {
		this.planting_id = planting_id;
	}

	public long getIdx() {
		return idx;
	}

	public void setIdx(long idx) {
		this.idx = idx;
	}

	public long getHarvestdatetime() {
		return harvestdatetime;
	}

	public void setHarvestdatetime(long harvestdatetime) {
		this.harvestdatetime = harvestdatetime;
	}

}
