package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Packing unit of a product; countofunits is the number of base units it holds.
 */
public class Packingunit extends SyncBase {

	private String name;
	private double countofunits;
	private Long unit_id;

	public Packingunit() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getCountofunits() {
		return countofunits;
	}

	public void setCountofunits(double countofunits) {
		this.countofunits = countofunits;
	}

	public Long getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(Long unit_id) {
		this.unit_id = unit_id;
	}
}
