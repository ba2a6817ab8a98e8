package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Inserts one object, replacing the row with the same id if there is one.
 */
public class InsertOrReplaceObjectStatement extends WriteStatement {
    private final Object object;

    public InsertOrReplaceObjectStatement(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.insertOrReplace(db, object);
    }

    @Override
    public String toString() {
        return "InsertOrReplaceObjectStatement{" + object + "}";
    }
}
