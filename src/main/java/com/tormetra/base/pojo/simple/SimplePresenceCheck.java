package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A check of a person's presence in a simple processing, by person_id, tag or barcode, at
 * checktime (UTC millis).
 */
public class SimplePresenceCheck extends IdentityBase {

	private long processing_id;
	private long person_id;
	private String tag;
	private String barcode;
	private long checktime;

	public long getProcessing_id() {
		return processing_id;
	}

	public void setProcessing_id(long processing_id) {
		this.processing_id = processing_id;
	}

	public long getPerson_id() {
		return person_id;
	}

	public void setPerson_id(long person_id) {
		this.person_id = person_id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public long getChecktime() {
		return checktime;
	}

	public void setChecktime(long checktime) {
		this.checktime = checktime;
	}

}
