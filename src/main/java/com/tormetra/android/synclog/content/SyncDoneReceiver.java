package com.tormetra.android.synclog.content;

import android.content.Intent;

import com.tormetra.android.synclog.Constants;
import com.tormetra.android.synclog.SyncUtils;

/**
 * Receives com.tormetra.android.synclog.sync_done and shows the sync state icon for its result
 * (EXTRA_SYNC_SUCCESS) in the activity's sync image.
 */
public class SyncDoneReceiver extends SyncIconReceiver {

	@Override
	protected int getIconResourceId(Intent intent) {
		boolean success = intent != null && intent.getBooleanExtra(Constants.Broadcasts.EXTRA_SYNC_SUCCESS, false);
		return SyncUtils.getStateIconResourceIdAfterSync(success);
	}
}
