package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Map;

/**
 * Sets the given columns (column name to value) on every row of the model class's table that
 * matches the where clause. A null where clause updates all rows.
 */
public class UpdateStatement extends WhereStatement {
    private final Map<String, Object> keyValuePairs;

    public UpdateStatement(Class<?> modelClass, Map<String, Object> keyValuePairs, String whereClause, String[] whereArgs) {
        super(modelClass, whereClause, whereArgs);
        this.keyValuePairs = keyValuePairs;
    }

    public Map<String, Object> getKeyValuePairs() {
        return keyValuePairs;
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.updateByStatement(db, this);
    }

    @Override
    public String toString() {
        return "UpdateStatement{" + getModelClassName() + ", " + keyValuePairs
                + ", " + getWhereClause() + ", " + Arrays.toString(getWhereArgs()) + "}";
    }
}
