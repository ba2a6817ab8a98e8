/*
 * Plain data holder for one part of a planting, read and written only through getters and setters,
 * with no logic beyond what SyncBase provides.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A numbered part (row, bed) of a planting.
 */
public class Plantingpart extends SyncBase {

	/**
	 * Primitive, so it reads 0 rather than null when never set.
	 */
	private long planting_id;
	/**
	 * Position of the part within its planting; nothing here checks its range or that it is unique
	 * within the planting.
	 */
	private long idx;
	private String description;

	public Plantingpart() {
	}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
