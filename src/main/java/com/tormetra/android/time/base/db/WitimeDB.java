/*
 * Hands out the shared database controller and SQL helper by forwarding to WibaseDB, so the DAOs
 * here reach the database through one place.
 */
package com.tormetra.android.time.base.db;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.db.WibaseDB;

public final class WitimeDB {
    
    public static synchronized WibaseDatabaseController getDatabaseController(Context context) {
        return WibaseDB.getDatabaseController(context);
    }


    public static synchronized WiSQLiteOpenHelper getSqlHelper(Context context) {
        return WibaseDB.getSqlHelper(context);
    }
}
