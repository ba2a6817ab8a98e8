/*
 * Synced row giving one planting a harvest period as two bounds.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Harvest period of a planting, UTC millis. periodfrom 0 = open start, periodtil 0 = open end.
 */
public class Harvestperiod extends SyncBase {

	private long planting_id;
	/**
	 * Both bounds are primitive longs, so a new instance starts at 0 for each, which the class
	 * comment reads as an open start and an open end.
	 */
	private long periodfrom;
	private long periodtil;

	public Harvestperiod() {
	}

	public long getPlanting_id() {
		return planting_id;
	}

	public void setPlanting_id(long planting_id) {
		this.planting_id = planting_id;
	}

	public long getPeriodfrom() {
		return periodfrom;
	}

	public void setPeriodfrom(long periodfrom) {
		this.periodfrom = periodfrom;
	}

	public long getPeriodtil() {
		return periodtil;
	}

	public void setPeriodtil(long periodtil) {
		this.periodtil = periodtil;
	}
}
