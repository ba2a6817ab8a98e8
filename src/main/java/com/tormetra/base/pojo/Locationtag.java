/*
 * Synced row binding a tag string to a location id. The tag is stored as given and not checked,
 * and the id reads as 0 when unset.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * An NFC tag (hex id) placed at a location.
 */
public class Locationtag extends SyncBase {

	private String tag;
	private long location_id;

	public Locationtag() {
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getLocation_id() {
		return location_id;
	}

	public void setLocation_id(long location_id) {
		this.location_id = location_id;
	}
}
