package com.tormetra.android.synclog;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.synclog.poji.Syncable;

/**
 * A pending move of a local row from oldId to newId. newId 0 means no id has been assigned yet.
 * synclogInserted identifies the row, so a different row that later got the same old id is not
 * moved.
 */
public class IdSwitch implements Identifiable {

	private long id;
	private String type;
	private long oldId;
	private long newId;
	private long synclogInserted;
	private long created;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The class named by type, or null when it is unknown or not a Syncable.
	 */
	public <T extends Syncable> Class<T> getTypeClass() {
		return SyncUtils.getSyncableClass(type);
	}

	public long getOldId() {
		return oldId;
	}

	public void setOldId(long oldId) {
		this.oldId = oldId;
	}

	public long getNewId() {
		return newId;
	}

	public void setNewId(long newId) {
		this.newId = newId;
	}

	public long getSynclogInserted() {
		return synclogInserted;
	}

	public void setSynclogInserted(long synclogInserted) {
		this.synclogInserted = synclogInserted;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	@Override
	public String toString() {
		return "IdSwitch{id=" + id + ", type=" + type + ", oldId=" + oldId + ", newId=" + newId
				+ ", synclogInserted=" + synclogInserted + ", created=" + created + "}";
	}
}
