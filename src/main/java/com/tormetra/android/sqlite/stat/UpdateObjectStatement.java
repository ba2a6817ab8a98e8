package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Writes all columns of one object to the row with its id.
 */
public class UpdateObjectStatement extends ObjectStatement {

    public UpdateObjectStatement(Object object) {
        super(object);
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.update(db, getObject());
    }
}
