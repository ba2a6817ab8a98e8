package com.tormetra.android.sqlite.stat;

/**
 * A write on every row of the model class's table that matches the where clause. A null where
 * clause matches all rows.
 */
public abstract class WhereStatement extends WriteStatement {
    private final Class<?> modelClass;
    private final String whereClause;
    private final String[] whereArgs;

    protected WhereStatement(Class<?> modelClass, String whereClause, String[] whereArgs) {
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

    /** The simple name of the model class (for toString), null without class. */
    protected String getModelClassName() {
        return modelClass == null ? null : modelClass.getSimpleName();
    }
}
