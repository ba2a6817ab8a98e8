package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Deletes the row with the id of one object from the table of its class.
 */
public class DeleteObjectStatement extends WriteStatement {
    private final Object object;

    public DeleteObjectStatement(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.delete(db, object);
    }

    @Override
    public String toString() {
        return "DeleteObjectStatement{" + object + "}";
    }
}
