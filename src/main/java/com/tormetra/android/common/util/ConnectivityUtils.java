/*
 * Reads the active network from the system ConnectivityManager and reports whether it is
 * connected, its type code and its type name. Each query fetches the network info afresh through
 * getActiveNetworkInfo.
 */
package com.tormetra.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityUtils {

    public static synchronized boolean isConnected(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        return ni != null && ni.isConnected();
    }

    public static synchronized int getType(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        if (ni != null) {
            return ni.getType();
        } else {
            // -1 signals that no network is active.
            return -1;
        }
    }

    public static synchronized String getTypeName(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        if (ni != null) {
            return ni.getTypeName();
        } else {
            // An empty name when no network is active, matching the -1 from getType.
            return "";
        }
    }

    public static synchronized ConnectivityManager getManager(Context context) {
        return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkInfo getActiveNetworkInfo(Context context) {
        return getManager(context).getActiveNetworkInfo();
    }

}
