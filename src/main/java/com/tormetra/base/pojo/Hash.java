/*
 * Synced row that stores a computed hash as a string, keyed by table id and object id, together
 * with the hash version it was made with.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Stored hash of a Hashable record (object objectid of table wisystemtable_id).
 */
public class Hash extends SyncBase {

	private long wisystemtable_id;
	private long objectid;
	/**
	 * hashversion is a long while Hashable.getHashData takes an int, so a value read from here
	 * must be narrowed to int before it is passed there.
	 */
	private long hashversion;
	private String hash;
	/**
	 * created is a boxed Long and may be null.
	 */
	private Long created;

	public Hash() {
	}

	public long getWisystemtable_id() {
		return wisystemtable_id;
	}

	public void setWisystemtable_id(long wisystemtable_id) {
		this.wisystemtable_id = wisystemtable_id;
	}

	public long getObjectid() {
		return objectid;
	}

	public void setObjectid(long objectid) {
		this.objectid = objectid;
	}

	public long getHashversion() {
		return hashversion;
	}

	public void setHashversion(long hashversion) {
		this.hashversion = hashversion;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Long getCreated() {
		return created;
	}

	public void setCreated(Long created) {
		this.created = created;
	}
}
