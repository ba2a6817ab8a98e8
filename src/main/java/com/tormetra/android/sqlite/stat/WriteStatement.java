package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * A write to the database that can be collected and run later, together with others, in one
 * transaction (WiSQLiteOpenHelper.executeWriteStatements).
 */
public abstract class WriteStatement {

    /**
     * Runs the write on the given (open, writable) database. Failures are thrown.
     */
    public abstract void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db);
}
