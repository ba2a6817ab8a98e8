package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Writes all columns of one object to the row with its id.
 */
public class UpdateObjectStatement extends WriteStatement {
    private final Object object;

    public UpdateObjectStatement(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.update(db, object);
    }

    @Override
    public String toString() {
        return "UpdateObjectStatement{" + object + "}";
    }
}
