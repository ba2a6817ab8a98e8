package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Inserts one object into the table of its class, with the id it carries.
 */
public class InsertObjectStatement extends ObjectStatement {

    public InsertObjectStatement(Object object) {
        super(object);
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.insert(db, getObject());
    }
}
