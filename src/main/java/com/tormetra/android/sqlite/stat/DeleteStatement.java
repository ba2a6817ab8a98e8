package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.Arrays;

/**
 * Deletes every row of the model class's table that matches the where clause. A null where
 * clause deletes all rows.
 */
public class DeleteStatement extends WhereStatement {

    public DeleteStatement(Class<?> modelClass, String whereClause, String... whereArgs) {
        super(modelClass, whereClause, whereArgs);
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.deleteByStatement(db, this);
    }

    @Override
    public String toString() {
        return "DeleteStatement{" + getModelClassName() + ", " + getWhereClause()
                + ", " + Arrays.toString(getWhereArgs()) + "}";
    }
}
