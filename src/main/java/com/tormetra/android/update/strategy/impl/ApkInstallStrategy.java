package com.tormetra.android.update.strategy.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.tormetra.android.log.WiLog;

import java.io.File;

/**
 * Installs a downloaded APK with the system package installer. From Android 7 on, the file is
 * handed over through the app's FileProvider, authority <package> + ".fileprovider"
 * (declared in the manifest; its paths hold the public Downloads folder).
 */
public class ApkInstallStrategy {

    private static final String LOGTAG = ApkInstallStrategy.class.getName();

    public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    public static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".fileprovider";

    public ApkInstallStrategy() {
    }

    /**
     * Starts the installer for the APK. Returns false when it cannot be started: the file cannot be
     * shared, no installer answers, or the user has still to allow installs from this app (the
     * system setting for that is opened then).
     */
    public boolean install(Context context, Uri apkUri) {
        if (apkUri == null) {
            return false;
        }
        Uri installUri = apkUri;
        if ("file".equals(apkUri.getScheme()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                installUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, new File(apkUri.getPath()));
            } catch (IllegalArgumentException ex) {
                WiLog.e(LOGTAG, "APK CANNOT BE SHARED WITH THE INSTALLER", ex);
                return false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            WiLog.d(LOGTAG, "INSTALLS FROM THIS APP NOT ALLOWED YET");
            Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
            start(context, settings);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(installUri, MIME_TYPE_APK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            WiLog.e(LOGTAG, "NO ACTIVITY FOR " + intent, ex);
            return false;
        }
    }

}
