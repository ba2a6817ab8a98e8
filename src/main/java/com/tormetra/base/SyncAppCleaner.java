package com.tormetra.base;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Removes local data that is no longer needed. SyncApp asks needsClean first and runs clean only
 * when it answers true.
 */
public interface SyncAppCleaner {

    Context getContext();

    void setContext(Context context);

    boolean needsClean(WiSQLiteOpenHelper sqlHelper);

    void clean(WiSQLiteOpenHelper sqlHelper);

    /**
     * False after needsClean found a clean due and until clean has completed without error.
     */
    boolean isCleaned();
}
