package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Pick time window of a crop. starttime/endtime hold the time of day as millis after
 * Utils.UNIX_MIN_MILLIS, the texts the same as "HH:mm:ss". validfrom/validtill bound the dates it applies to.
 */
public class Picktime extends SyncBase {

	private long crop_id;
	private long starttime;
	private long endtime;
	private String starttimetext;
	private String endtimetext;
	private long validfrom;
	private long validtill;

	public Picktime() {
	}

	public long getCrop_id() {
		return crop_id;
	}

	public void setCrop_id(long crop_id) {
		this.crop_id = crop_id;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getStarttimetext() {
		return starttimetext;
	}

	public void setStarttimetext(String starttimetext) {
		this.starttimetext = starttimetext;
	}

	public String getEndtimetext() {
		return endtimetext;
	}

	public void setEndtimetext(String endtimetext) {
		this.endtimetext = endtimetext;
	}

	public long getValidfrom() {
		return validfrom;
	}

	public void setValidfrom(long validfrom) {
		this.validfrom = validfrom;
	}

	public long getValidtill() {
		return validtill;
	}

	public void setValidtill(long validtill) {
		this.validtill = validtill;
	}
}
