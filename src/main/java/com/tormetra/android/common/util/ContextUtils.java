/*
 * Reads the installed app's own version data. Both public methods share one package lookup, which
 * logs the failure and yields null when the package cannot be found.
 */
package com.tormetra.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.tormetra.android.log.WiLog;

public final class ContextUtils {

    private static final String LOGTAG = ContextUtils.class.getName();

    private ContextUtils() {
    }

    /**
     * The installed app's version code (manifest versionCode); 0 when it cannot be read.
     */
    public static synchronized int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            // getLongVersionCode joins versionCodeMajor and versionCode into one long. The int
            // cast keeps only the low 32 bits, which is the plain versionCode when no major part
            // is set.
            return (int) PackageInfoCompat.getLongVersionCode(pi);
        }
        return 0;
    }

    /**
     * The installed app's version name (manifest versionName); null when it cannot be read.
     */
    public static synchronized String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            return pi.versionName;
        }
        return null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request only the basic package fields, which already include versionName and
            // the version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            WiLog.e(LOGTAG, "getPackageInfo", e);
            return null;
        }
    }

}
