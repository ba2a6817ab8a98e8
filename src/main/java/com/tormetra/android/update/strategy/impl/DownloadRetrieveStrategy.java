/*
 * Downloads an update with the system DownloadManager into the public Downloads folder and reports
 * the outcome to a RetrieveListener. retrieve stores the listener and version data, registers a
 * receiver for completed downloads and enqueues the request; the receiver then looks up the
 * finished download by its id and calls onDownloadDone or reports failure. The fields set in
 * retrieve and buildRequest are read later by the receiver, so one instance serves a single
 * download at a time.
 */
package com.tormetra.android.update.strategy.impl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.update.strategy.RetrieveStrategy;
import com.tormetra.android.update.strategy.listener.RetrieveListener;
import com.tormetra.android.update.strategy.result.RetrieveResult;

import java.io.File;

/**
 * Android DownlaodManager based RetrieveStrategy
 *
 */
public class DownloadRetrieveStrategy implements RetrieveStrategy {

    /**
     * Set in buildRequest and joined by the receiver into the path of the finished file, for
     * example the Downloads folder plus "/app-2.apk".
     */
    private String downloadPath;
    private String fileName;

    private RetrieveListener listener;

    /**
     * Kept from retrieve only so they can be handed to onDownloadDone when the download finishes.
     */
    private String downloadedVersion;
    private Long downloadedVersionCode;

    private static final String LOGTAG = DownloadRetrieveStrategy.class.getName();

    /**
     * The id returned by enqueue, used to ignore completion broadcasts for other downloads.
     */
    private long downloadReference;
    private DownloadManager downloadManager;

    private String downloadTitle;
    private String downloadDescription;
    private boolean allowedOverNetworkMobile;
    private boolean notificationVisible;

    /**
     * Title, description, mobile network use and notification are set through the setters and are
     * read when the request is built, so they must be set before retrieve.
     */
    public DownloadRetrieveStrategy() {
    }

    @Override
    public void retrieve(Context context, String retrieveURL, String retrieveVersion, Long retrieveVersionCode, RetrieveListener listener) {
        WiLog.d(LOGTAG, "retrieve: " + retrieveURL);
        this.listener = listener;
        downloadedVersion = retrieveVersion;
        downloadedVersionCode = retrieveVersionCode;
        // The manager must be stored before the receiver can run, because it queries the download
        // status through this field.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver is registered before enqueueing, so it is already listening when the
        // download completes.
        registerReceiver(context);
        final DownloadManager.Request request = buildRequest(retrieveURL, context);
        downloadReference = downloadManager.enqueue(request);
    }

    /**
     * DownloadReceiver registrieren
     *
     * @param context
     */
    protected void registerReceiver(Context context) {
        final IntentFilter receiverFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the application context; the receiver unregisters itself on that same
        // context, as an unregister has to match the context used here.
        context.getApplicationContext().registerReceiver(downloadReceiver, receiverFilter);
    }

    /**
     * DownloadManager-Request erstellen und konfigurieren
     *
     * @param retrieveURL
     * @param context
     *
     * @return
     */

    protected DownloadManager.Request buildRequest(String retrieveURL, Context context) {
        final Uri u = Uri.parse(retrieveURL); // u is the URL address

        final DownloadManager.Request request = new DownloadManager.Request(u);

        // the folder setDestinationInExternalPublicDir below saves to, so the reported path is the file's
        final File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        downloadPath = file.getPath();

        // The last path segment of the URL becomes the file name: a URL whose path ends in
        // "/apps/app-2.apk" is saved as "app-2.apk" in Downloads.
        fileName = Uri.parse(retrieveURL).getLastPathSegment();

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        applyOptions(request);

        return request;
    }

    /**
     * DownloadManager.Request-Optionen konfigurieren
     *
     * @param request
     */
    protected void applyOptions(DownloadManager.Request request) {
        // allowedOverNetworkMobile defaults to false, so unless set the download runs only over
        // Wi-Fi.
        if (isAllowedOverNetworkMobile()) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }

        request.setAllowedOverRoaming(false);
        request.setTitle(getDownloadTitle());
        request.setDescription(getDownloadDescription());
        // notificationVisible defaults to false, which hides the download notification.
        if (isNotificationVisible()) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Completions of other downloads are ignored, and the receiver stays registered
                // until its own download finishes.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadReference) {
                    return;
                }
                // Unregistering here means each retrieve handles exactly one completion.
                context.getApplicationContext().unregisterReceiver(this);

                final DownloadManager.Query query = new DownloadManager.Query();

                query.setFilterById(downloadReference);

                final Cursor cursor = downloadManager.query(query);

                // it shouldn't be empty, but just in case
                if (cursor.moveToFirst()) {

                    final int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                    final int status = cursor.getInt(columnIndex);

                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        final Uri apkUri = Uri.fromFile(new File(downloadPath+"/"+fileName));
                        final String path = apkUri.getPath();

                        onDownloadDone(path, downloadedVersion, downloadedVersionCode);
                    } else if (DownloadManager.STATUS_FAILED == status) {
                        listener.onRetrieveDone(new RetrieveResult(false));
                    }
                }
                cursor.close();
            }
        }

    };

    /**
     * The base version reports success with the stored file path as its Uri; subclasses can
     * override it to use the version values as well.
     */
    protected void onDownloadDone(String uri, String downloadedVersion, Long downloadedVersionCode) {
        RetrieveResult result = new RetrieveResult(true);
        result.setUri(Uri.parse(uri));
        listener.onRetrieveDone(result);
    }

    public String getDownloadTitle() {
        return downloadTitle;
    }

    public void setDownloadTitle(String downloadTitle) {
        this.downloadTitle = downloadTitle;
    }

    public String getDownloadDescription() {
        return downloadDescription;
    }

    public void setDownloadDescription(String downloadDescription) {
        this.downloadDescription = downloadDescription;
    }

    public boolean isAllowedOverNetworkMobile() {
        return allowedOverNetworkMobile;
    }

    public void setAllowedOverNetworkMobile(boolean allowedOverNetworkMobile) {
        this.allowedOverNetworkMobile = allowedOverNetworkMobile;
    }

    public boolean isNotificationVisible() {
        return notificationVisible;
    }

    public void setNotificationVisible(boolean notificationVisible) {
        this.notificationVisible = notificationVisible;
    }
}
