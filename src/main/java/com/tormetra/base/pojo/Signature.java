package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Signature of a signed record (SyncHashBase): the signed hash of the object with id objectid in
 * table wisystemtable_id, made by a Signcreator at created (UTC millis) with hash layout hashversion.
 */
public class Signature extends SyncBase {

	private long signcreator_id;
	private String signature;
	private Long created;
	private long objectid;
	private long wisystemtable_id;
	private long hashversion;

	public Signature() {
	}

	public long getSigncreator_id() {
		return signcreator_id;
	}

	public void setSigncreator_id(long signcreator_id) {
		this.signcreator_id = signcreator_id;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Long getCreated() {
		return created;
	}

	public void setCreated(Long created) {
		this.created = created;
	}

	public long getObjectid() {
		return objectid;
	}

	public void setObjectid(long objectid) {
		this.objectid = objectid;
	}

	public long getWisystemtable_id() {
		return wisystemtable_id;
	}

	public void setWisystemtable_id(long wisystemtable_id) {
		this.wisystemtable_id = wisystemtable_id;
	}

	public long getHashversion() {
		return hashversion;
	}

	public void setHashversion(long hashversion) {
		this.hashversion = hashversion;
	}
}
