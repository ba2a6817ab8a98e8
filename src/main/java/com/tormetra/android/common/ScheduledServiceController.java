package com.tormetra.android.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.tormetra.android.log.WiLog;

/**
 * Sends a broadcast to a receiver class periodically through the AlarmManager. The first
 * broadcast comes one interval after start(); the alarm repeats until the device restarts.
 */
public class ScheduledServiceController {

	private static final String LOGTAG = ScheduledServiceController.class.getName();

	private final Context context;
	private final Class<? extends BroadcastReceiver> receiverClass;
	private final long intervalInMillis;

	public ScheduledServiceController(Context context, Class<? extends BroadcastReceiver> receiverClass, long intervalInMillis) {
		// The controller is usually kept in a static field, so no activity is held here.
		Context appContext = context.getApplicationContext();
		this.context = appContext != null ? appContext : context;
		this.receiverClass = receiverClass;
		this.intervalInMillis = intervalInMillis;
	}

	/**
	 * Schedules the repeating alarm unless one is already pending for the receiver, so calling
	 * start() again does not postpone the next run.
	 */
	public synchronized void start() {
		if (intervalInMillis <= 0) {
			WiLog.w(LOGTAG, "no interval for " + receiverClass.getName() + ", nothing scheduled");
			return;
		}
		if (getPendingIntent(PendingIntent.FLAG_NO_CREATE) != null) {
			WiLog.d(LOGTAG, "already scheduled: " + receiverClass.getName());
			return;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = getPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT);
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + intervalInMillis, intervalInMillis, pi);
		WiLog.d(LOGTAG, "scheduled " + receiverClass.getName() + " every " + intervalInMillis + " ms");
	}

	private PendingIntent getPendingIntent(int flags) {
		Intent intent = new Intent(context, receiverClass);
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// One request code per receiver class, so controllers of different receivers do not
		// replace each other's alarm.
		return PendingIntent.getBroadcast(context, receiverClass.getName().hashCode(), intent, flags);
	}
}
