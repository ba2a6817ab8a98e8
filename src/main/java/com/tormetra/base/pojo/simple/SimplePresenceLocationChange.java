package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A person (tag or barcode) to move with the pending SimpleLocationChange. pre_timerecordstatus_id
 * points to the TimerecordRawStatus written when the person's record was ended.
 */
public class SimplePresenceLocationChange extends IdentityBase {

	private String tag;
	private String barcode;
	private long pre_timerecordstatus_id;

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

	public long getPre_timerecordstatus_id() {
		return pre_timerecordstatus_id;
	}

	public void setPre_timerecordstatus_id(long pre_timerecordstatus_id) {
		this.pre_timerecordstatus_id = pre_timerecordstatus_id;
	}

}
