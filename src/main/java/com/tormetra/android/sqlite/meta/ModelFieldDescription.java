package com.tormetra.android.sqlite.meta;

import java.lang.reflect.Field;

/**
 * Describes one field of a model class as a table column: the Java field, the column name (the
 * field name) and the SQLite data type.
 */
public class ModelFieldDescription {
    private Field field;
    private String fieldName;
    private String columnName;
    private String columnDataType;

    public ModelFieldDescription() {
    }

    public ModelFieldDescription(Field field, String columnDataType) {
        this.field = field;
        this.fieldName = field.getName();
        this.columnName = field.getName();
        this.columnDataType = columnDataType;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnDataType() {
        return columnDataType;
    }

    public void setColumnDataType(String columnDataType) {
        this.columnDataType = columnDataType;
    }
}
