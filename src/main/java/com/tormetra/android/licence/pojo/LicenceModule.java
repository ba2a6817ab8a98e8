package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A licensed module. It is usable from usablefrom (must be above 0) until usabletill, where
 * usabletill 0 means no end. Both are UTC millis.
 */
public class LicenceModule extends IdentityBase {

	private String name;
	private long usablefrom;
	private long usabletill;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getUsablefrom() {
		return usablefrom;
	}

	public void setUsablefrom(long usablefrom) {
		this.usablefrom = usablefrom;
	}

	public long getUsabletill() {
		return usabletill;
	}

	public void setUsabletill(long usabletill) {
		this.usabletill = usabletill;
	}

}
