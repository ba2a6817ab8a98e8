package com.tormetra.android.sqlite.stat;

import android.database.sqlite.SQLiteDatabase;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Map;

/**
 * Sets the given columns (column name to value) on every row of the model class's table that
 * matches the where clause. A null where clause updates all rows.
 */
public class UpdateStatement extends WriteStatement {
    private final Class<?> modelClass;
    private final Map<String, Object> keyValuePairs;
    private final String whereClause;
    private final String[] whereArgs;

    public UpdateStatement(Class<?> modelClass, Map<String, Object> keyValuePairs, String whereClause, String[] whereArgs) {
        this.modelClass = modelClass;
        this.keyValuePairs = keyValuePairs;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    public Map<String, Object> getKeyValuePairs() {
        return keyValuePairs;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    @Override
    public void execute(WiSQLiteOpenHelper sqlHelper, SQLiteDatabase db) {
        sqlHelper.updateByStatement(db, this);
    }

    @Override
    public String toString() {
        return "UpdateStatement{" + (modelClass == null ? null : modelClass.getSimpleName()) + ", " + keyValuePairs
                + ", " + whereClause + ", " + Arrays.toString(whereArgs) + "}";
    }
}
