package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.Arrays;

/**
 * Deletes every row of the model class's table that matches the where clause. A null where
 * clause deletes all rows.
 */
public class DeleteStatement extends WriteStatement {
    private final Class<?> modelClass;
    private final String whereClause;
    private final String[] whereArgs;

    public DeleteStatement(Class<?> modelClass, String whereClause, String... whereArgs) {
        this.modelClass = modelClass;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.deleteByStatement(db, this);
    }

    @Override
    public String toString() {
        return "DeleteStatement{" + (modelClass == null ? null : modelClass.getSimpleName()) + ", " + whereClause
                + ", " + Arrays.toString(whereArgs) + "}";
    }
}
