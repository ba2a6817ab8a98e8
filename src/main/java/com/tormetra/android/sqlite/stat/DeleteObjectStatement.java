package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Deletes the row with the id of one object from the table of its class.
 */
public class DeleteObjectStatement extends ObjectStatement {

    public DeleteObjectStatement(Object object) {
        super(object);
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.delete(db, getObject());
    }
}
