package com.tormetra.base;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tormetra.android.synclog.SyncService;

/**
 * Arranges the periodic start of the sync service.
 */
public interface SyncServiceScheduler {

    void schedule(Context context, Class<? extends SyncService> syncServiceClass, long intervallInMillis);

    /**
     * The receiver that fires the scheduled runs.
     */
    Class<? extends BroadcastReceiver> getReceiverClass();
}
