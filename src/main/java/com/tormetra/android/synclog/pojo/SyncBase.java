package com.tormetra.android.synclog.pojo;

import androidx.databinding.BaseObservable;

import com.tormetra.android.synclog.poji.Syncable;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Base of every synced model. The fields are table columns of each subclass table:
 * id, lastAction (I, U or D), synclogId (position in the local synclog, -1 for rows from the
 * server), synclogCreated (UTC millis of the synclog entry), synclogInserted (synclog of the
 * insert, identifies the row across an id switch), synced and syncExcluded (local flags only,
 * not sent to the server).
 */
public abstract class SyncBase extends BaseObservable implements Syncable, Serializable {

	private long id;
	private String lastAction;
	private long synclogId;
	private long synclogCreated;
	private long synclogInserted;
	private boolean synced;
	private boolean syncExcluded;

	public SyncBase() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getLastAction() {
		return lastAction;
	}

	@Override
	public void setLastAction(String lastAction) {
		this.lastAction = lastAction;
	}

	@Override
	public long getSynclogId() {
		return synclogId;
	}

	@Override
	public void setSynclogId(long synclogId) {
		this.synclogId = synclogId;
	}

	@Override
	public long getSynclogCreated() {
		return synclogCreated;
	}

	@Override
	public void setSynclogCreated(long synclogCreated) {
		this.synclogCreated = synclogCreated;
	}

	@Override
	public long getSynclogInserted() {
		return synclogInserted;
	}

	@Override
	public void setSynclogInserted(long synclogInserted) {
		this.synclogInserted = synclogInserted;
	}

	@Override
	@JsonIgnore
	public boolean isSynced() {
		return synced;
	}

	@Override
	@JsonIgnore
	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	@Override
	@JsonIgnore
	public boolean isSyncExcluded() {
		return syncExcluded;
	}

	@Override
	@JsonIgnore
	public void setSyncExcluded(boolean syncExcluded) {
		this.syncExcluded = syncExcluded;
	}
}
