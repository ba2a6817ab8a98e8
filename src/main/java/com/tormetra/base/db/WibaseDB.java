package com.tormetra.base.db;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;

/**
 * Entry to the app's database for the DAOs: the one SQL helper of the app (SyncApp) and the
 * database controller on it.
 */
public final class WibaseDB {

    private WibaseDB() {
    }

    public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context) {
        return SyncApp.getSqlHelper(context);
    }

    public static synchronized WibaseDatabaseController getDatabaseController(Context context) {
        return WibaseDatabaseController.getInstance(getSqlHelper(context));
    }
}
