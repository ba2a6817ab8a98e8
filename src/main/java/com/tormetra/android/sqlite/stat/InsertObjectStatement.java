package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

/**
 * Inserts one object into the table of its class, with the id it carries.
 */
public class InsertObjectStatement extends WriteStatement {
    private final Object object;

    public InsertObjectStatement(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.insert(db, object);
    }

    @Override
    public String toString() {
        return "InsertObjectStatement{" + object + "}";
    }
}
