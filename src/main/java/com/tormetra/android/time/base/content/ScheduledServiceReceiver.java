/*
 * Drives periodic sync. Each alarm broadcast reaches this receiver, which starts the app's sync
 * service as a foreground service unless a sync is still inside its allowed run time. It then arms
 * the next exact alarm with the same interval, so the chain continues only while the broadcast
 * carries a positive interval.
 */
package com.tormetra.android.time.base.content;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.synclog.SyncService;
import com.tormetra.android.synclog.SyncState;
import com.tormetra.android.time.R;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseSyncUtils;

public class ScheduledServiceReceiver extends WakefulBroadcastReceiver {

    public final static String EXTRA_INTENT_SERVICE_CLASS = "INTENT_SERVICE_CLASS";
    public final static String EXTRA_INTERVAL_IN_MILLIS = "INTERVAL_IN_MILLIS";

    private final static String LOGTAG = ScheduledServiceReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent){
        // Exceptions are logged and swallowed, so the broadcast itself never fails. If one is
        // thrown before scheduleExact, no next alarm is set.
        try {
            Class<? extends SyncService> serviceClass = getSyncServiceClass(context);
            long intervallInMillis = intent.getLongExtra(EXTRA_INTERVAL_IN_MILLIS, 0);
            if(serviceClass != null && intervallInMillis > 0) {
                Log.d(LOGTAG, "onReceive:serviceClass=" + serviceClass.getName());
                boolean prevented = preventSync(context);
                if (!prevented) {
                    ContextCompat.startForegroundService(context, new Intent(context, serviceClass));
                }
                // Rescheduling happens even when the start was prevented, so the loop keeps
                // running.
                scheduleExact(context, serviceClass, intervallInMillis);
            }
        }
        catch(Exception ex){
            Log.e(LOGTAG, "", ex);
        }
    }

    /**
     * Only the interval travels in the intent, and the receiver resolves the service class again
     * through SyncApp on each broadcast. The pending intent always uses request code 0 and the
     * same target, so setting it again replaces any earlier pending alarm instead of adding
     * another.
     */
    public synchronized static void scheduleExact(Context context, Class<? extends IntentService> serviceClass, long intervalInMillis) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ScheduledServiceReceiver.class);
        i.putExtra(EXTRA_INTERVAL_IN_MILLIS, intervalInMillis);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalInMillis,pi);
    }

    public synchronized static Class<? extends SyncService> getSyncServiceClass(Context context){
        return SyncApp.getSyncServiceClass(context);
    }

    /**
     * Blocks a new start only while a sync is active and began less than the
     * time_until_start_sync_again resource ago, both compared in milliseconds. For example, with
     * that value at 600000, a sync started 120000 ms ago blocks and one started 700000 ms ago does
     * not. A non-numeric resource throws, and onReceive catches it.
     */
    private synchronized static boolean preventSync(Context context){
        boolean prevent = false;
        SyncState syncState = WibaseSyncUtils.getState(context);
        if(syncState != null && syncState.isActive()){
            long laststartutc = syncState.getLaststartutc();
            long nowutc = DatetimeUtils.currentTimeMillisUTC();
            long runtime = nowutc - laststartutc;
            long maxruntime = Long.valueOf(context.getString(R.string.time_until_start_sync_again));
            Log.d(LOGTAG, "sync is active since " + syncState.getLaststartlocal() + " (" + runtime/1000 + " seconds)");
            if(runtime < maxruntime){
                Log.d(LOGTAG, "sync prevented");
                prevent = true;
            }
        }
        return prevent;
    }

}
