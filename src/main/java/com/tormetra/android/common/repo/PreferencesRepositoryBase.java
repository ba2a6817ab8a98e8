package com.tormetra.android.common.repo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Base of repositories kept in the app's default SharedPreferences (the file the settings screen
 * uses too). Writes are applied asynchronously; reads see them at once.
 */
public abstract class PreferencesRepositoryBase {

    protected SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected String getPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    protected long getPreference(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    protected void setPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    protected void setPreference(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

}
