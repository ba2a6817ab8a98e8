package com.tormetra.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tormetra.android.core.R;

/**
 * IntentService that runs in the foreground while it works: onCreate shows the ongoing
 * notification (and creates its channel), so the service can be started with
 * startForegroundService. The notification goes away when the queue is done and the service stops.
 */
public abstract class NotificationIntentService extends IntentService {

    public NotificationIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(getNotificationId(), createNotification());
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= 24) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
    }

    protected Notification createNotification() {
        String channelId = getNotificationChannelId();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(channelId) == null) {
                // low importance: no sound for a background job
                NotificationChannel channel = new NotificationChannel(channelId, getNotificationChannelName(),
                        NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(channel);
            }
        }
        return new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getNotificationContentTitle())
                .setContentText(getString(R.string.common_sync_notification_text))
                .setSmallIcon(getNotificationSmallIcon())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    /**
     * The channel id: the package name plus the channel name, one channel per service kind.
     */
    protected String getNotificationChannelId() {
        return getPackageName() + "." + getNotificationChannelName();
    }

    /**
     * The app icon, or the system sync icon when the app has none.
     */
    protected int getNotificationSmallIcon() {
        int icon = getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_sync;
    }

    protected abstract String getNotificationChannelName();

    protected abstract String getNotificationContentTitle();

    /**
     * Id of the foreground notification; distinct per service (sync 2).
     */
    protected abstract int getNotificationId();

}
