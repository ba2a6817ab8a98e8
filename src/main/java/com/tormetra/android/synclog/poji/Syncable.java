package com.tormetra.android.synclog.poji;

import com.tormetra.android.common.poji.Identifiable;

/**
 * A row that takes part in the sync with the server: it carries the last action (I, U, D), its
 * position in the local synclog and whether it has been sent.
 */
public interface Syncable extends Identifiable {

	String getLastAction();

	void setLastAction(String lastAction);

	long getSynclogId();

	void setSynclogId(long synclogId);

	long getSynclogCreated();

	void setSynclogCreated(long synclogCreated);

	long getSynclogInserted();

	void setSynclogInserted(long synclogInserted);

	boolean isSynced();

	void setSynced(boolean synced);

	boolean isSyncExcluded();

	void setSyncExcluded(boolean syncExcluded);
}
