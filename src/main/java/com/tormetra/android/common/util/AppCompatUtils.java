package com.tormetra.android.common.util;

import androidx.appcompat.app.ActionBar;

public final class AppCompatUtils {

    private AppCompatUtils() {
    }

    /**
     * Sets title and subtitle of the action bar. A null action bar (no toolbar set) is ignored; a
     * null subtitle removes the subtitle line.
     */
    public static synchronized void setActionBarTitles(ActionBar actionBar, String title, String subtitle) {
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

}
