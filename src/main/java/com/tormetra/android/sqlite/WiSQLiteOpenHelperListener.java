package com.tormetra.android.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Hooks of the app into the schema life cycle of WiSQLiteOpenHelper. onUpgrade/onDowngrade run
 * before the helper adapts the tables to the model classes, onUpgradeDone/onDowngradeDone after,
 * all inside the open helper's upgrade transaction.
 */
public interface WiSQLiteOpenHelperListener {

    WiSQLiteOpenHelper getSQLHelper();

    void setSQLHelper(WiSQLiteOpenHelper helper);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onUpgradeDone(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngradeDone(SQLiteDatabase db, int oldVersion, int newVersion);
}
