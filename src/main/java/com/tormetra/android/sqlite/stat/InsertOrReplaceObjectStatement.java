package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Inserts one object, replacing the row with the same id if there is one.
 */
public class InsertOrReplaceObjectStatement extends ObjectStatement {

    public InsertOrReplaceObjectStatement(Object object) {
        super(object);
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.insertOrReplace(db, getObject());
    }
}
