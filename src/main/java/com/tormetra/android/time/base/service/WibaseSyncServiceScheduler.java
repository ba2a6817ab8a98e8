/*
 * Implements the app's sync scheduling interface by delegating to ScheduledServiceReceiver, which
 * handles exact scheduling and is also reported as the receiver class.
 */
package com.tormetra.android.time.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.time.base.content.ScheduledServiceReceiver;
import com.tormetra.base.SyncServiceScheduler;

public class WibaseSyncServiceScheduler implements SyncServiceScheduler {

    @Override
    public void schedule(Context context, Class<? extends SyncService> syncServiceClass, long intervallInMillis) {
        // The interval is passed through unchanged in milliseconds, together with the service
        // class to start.
        ScheduledServiceReceiver.scheduleExact(context, syncServiceClass, intervallInMillis);
    }

    @Override
    public Class<? extends BroadcastReceiver> getReceiverClass() {
        return ScheduledServiceReceiver.class;
    }
}
