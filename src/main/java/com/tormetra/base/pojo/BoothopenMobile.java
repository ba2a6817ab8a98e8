/*
 * Synced row holding one booth's opening state for one weekday as plain fields with getters and
 * setters.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Opening time of a booth on one weekday; openfrom/opentill are times of day in millis.
 */
public class BoothopenMobile extends SyncBase {

	private long booth_id;
	private long weekday;
	/**
	 * The boolean field isopen yields the getter name isIsopen under the is-prefix rule for
	 * booleans, and it starts as false.
	 */
	private boolean isopen;
	/**
	 * openfrom and opentill are boxed Longs, so they can be null, unlike booth_id and weekday,
	 * which read as 0 when unset.
	 */
	private Long openfrom;
	private Long opentill;

	public BoothopenMobile() {
	}

	public long getBooth_id() {
		return booth_id;
	}

	public void setBooth_id(long booth_id) {
		this.booth_id = booth_id;
	}

	public long getWeekday() {
		return weekday;
	}

	public void setWeekday(long weekday) {
		this.weekday = weekday;
	}

	public boolean isIsopen() {
		return isopen;
	}

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}

	public Long getOpenfrom() {
		return openfrom;
	}

	public void setOpenfrom(Long openfrom) {
		this.openfrom = openfrom;
	}

	public Long getOpentill() {
		return opentill;
	}

	public void setOpentill(Long opentill) {
		this.opentill = opentill;
	}
}
