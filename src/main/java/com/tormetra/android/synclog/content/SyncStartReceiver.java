package com.tormetra.android.synclog.content;

import android.content.Intent;

import com.tormetra.android.synclog.SyncUtils;

/**
 * Receives com.tormetra.android.synclog.sync_start and shows the active sync icon in the
 * activity's sync image.
 */
public class SyncStartReceiver extends SyncIconReceiver {

	@Override
	protected int getIconResourceId(Intent intent) {
		return SyncUtils.getActiveStateIconResourceId();
	}
}
