/*
 * Holds one model class's table mapping, its ordered column and index descriptions, and builds the
 * SQL text to create, drop and extend that table. getCreateSQL and getDeleteSQL build their
 * strings on first call and cache them, so the table name, fields and indexes must be set before
 * that. createIndexSQL, getDropIndexSQL and getUpdateSQL rebuild on every call. Index names come
 * from the table name plus the list position, which is how create and drop statements refer to the
 * same index.
 */
package com.tormetra.android.sqlite.meta;

import java.util.ArrayList;
import java.util.List;

public class ModelClassDescription {
    private Class<?> modelClass;
    private String tableName;
    /**
     * Column order in CREATE TABLE follows this list's order.
     */
    private List<ModelFieldDescription> fieldDescriptions = new ArrayList<>();
    private List<ModelIndexDescription> indexDescriptions = new ArrayList<ModelIndexDescription>();
    /**
     * Null until the first getCreateSQL call, then reused as is; deleteSQL works the same way with
     * getDeleteSQL.
     */
    private String createSQL;
    private String deleteSQL;

    public Class<?> getModelClass() {
        return modelClass;
    }

    public void setModelClass(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ModelFieldDescription> getFieldDescriptions() {
        return fieldDescriptions;
    }

    public List<ModelIndexDescription> getIndexDescriptions() {
        return indexDescriptions;
    }

    public void setIndexDescriptions(List<ModelIndexDescription> indexDescriptions) {
        this.indexDescriptions = indexDescriptions;
    }

    public void setFieldDescriptions(List<ModelFieldDescription> fieldDescriptions) {
        this.fieldDescriptions = fieldDescriptions;
    }

    public void add(ModelFieldDescription fieldDescription){
        fieldDescriptions.add(fieldDescription);
    }

    /**
     * Linear search with a case-sensitive exact match on field name; the first match wins and null
     * means no field has that name.
     */
    public ModelFieldDescription getFieldDescription(String fieldName) {
        for (ModelFieldDescription mfd : getFieldDescriptions()) {
            if (mfd.getFieldName().equals(fieldName)){
                return mfd;
            }
        }
        return null;
    }

    /**
     * Empties only the field list; indexes and any cached create or delete SQL stay as they were.
     */
    public void clear(){
        fieldDescriptions.clear();
    }

    /**
     * Example: table person with fields id INTEGER and name TEXT and one unique index on name
     * gives "CREATE TABLE IF NOT EXISTS person (id INTEGER PRIMARY KEY,name TEXT );CREATE UNIQUE
     * INDEX personIdx0 ON person (name);", all in one string.
     */
    public String getCreateSQL() {
        if (createSQL == null) {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE IF NOT EXISTS ");
            sql.append(getTableName());
            sql.append(" (");
            // Puts commas only between columns, never before the first.
            boolean first = true;
            for (ModelFieldDescription fd : fieldDescriptions) {
                if (!first) {
                    sql.append(",");
                }
                sql.append(fd.getColumnName());
                sql.append(" ");
                sql.append(fd.getColumnDataType());
                // Only a column named id, in any letter case, is declared PRIMARY KEY; a table
                // without such a column gets no declared key.
                if (fd.getColumnName().equalsIgnoreCase("id")) {
                    sql.append(" PRIMARY KEY");
                }
                first = false;
            }
            sql.append(" );");
            // indexes
            String createIndexSQL = createIndexSQL();
            if (createIndexSQL != null && !createIndexSQL.isEmpty()) {
                sql.append(createIndexSQL);
            }
            createSQL = sql.toString();
        }
        return createSQL;
    }

    /**
     * Concatenates one CREATE INDEX statement per index, in list order, naming index i as table
     * name + "Idx" + i; returns null when the index list is null or empty.
     */
    public String createIndexSQL() {
        if (indexDescriptions != null && !indexDescriptions.isEmpty()) {
            StringBuffer sql = new StringBuffer();
            for (int i = 0; i < indexDescriptions.size(); i++) {
                ModelIndexDescription miD = indexDescriptions.get(i);
                List<ModelFieldDescription> idxAttr = miD.getAttribute();
                sql.append("CREATE ");
                if (miD.isUnique()) {
                    sql.append("UNIQUE ");
                }
                sql.append("INDEX ");
                sql.append(getTableName());
                sql.append("Idx");
                sql.append(i);
                sql.append(" ON ");
                sql.append(getTableName());
                sql.append(" (");
                for (int f = 0; f < idxAttr.size(); f++) {
                    if (f > 0) {
                        sql.append(",");
                    }
                    sql.append("");
                    sql.append(idxAttr.get(f).getColumnName());
                }
                sql.append(");");
            }
            return sql.toString();
        } else{
            return null;
        }
    }

    /**
     * Names are rebuilt from position alone, so they match createIndexSQL only for the same list
     * order.
     */
    public String getDropIndexSQL() {
        if (indexDescriptions != null && !indexDescriptions.isEmpty()) {
            StringBuffer sql = new StringBuffer();
            for (int i = 0; i < indexDescriptions.size(); i++) {
                sql.append("DROP INDEX IF EXISTS ");
                sql.append(getTableName());
                sql.append("Idx");
                sql.append(i);
                sql.append(";");
            }
            return sql.toString();
        } else{
            return null;
        }
    }

    /**
     * Index drops go before DROP TABLE in the same string.
     */
    public String getDeleteSQL() {
        if (deleteSQL == null) {
            StringBuffer sql = new StringBuffer();
            // first drop index, then table
            String dropIndexSQL = getDropIndexSQL();
            if (dropIndexSQL != null && !dropIndexSQL.isEmpty()){
                sql.append(dropIndexSQL);
            }
            sql.append("DROP TABLE IF EXISTS ");
            sql.append(getTableName());
            deleteSQL = sql.toString();
        }
        return deleteSQL;
    }

    /**
     * Adds only columns whose name is not exactly (case-sensitively) in dbColumnNames, which must
     * not be null; existing columns are never dropped or changed. Example: fields id, name and age
     * against database columns id and name yield "ALTER TABLE person ADD COLUMN age INTEGER;". The
     * result lists these ALTERs first, then all index drops as one entry, then all index creates
     * as one entry.
     */
    public List<String> getUpdateSQL(String[] dbColumnNames) {
        List<String> sql = new ArrayList<>();
        List<ModelFieldDescription> colsToAdd = new ArrayList<>();

        for (ModelFieldDescription fd : fieldDescriptions) {
            boolean add = true;
            for (String dbColName : dbColumnNames) {

                if (fd.getColumnName().equals(dbColName)) {
                    add = false;
                    break;
                }
            }
            if (add){
                colsToAdd.add(fd);
            }
        }

        String alterTableSqlPrefix = "ALTER TABLE " + getTableName() + " ADD COLUMN ";
        for (ModelFieldDescription fd : colsToAdd) {
            String s = alterTableSqlPrefix;
            // Added columns get only name and type; the PRIMARY KEY rule in getCreateSQL does not
            // apply here.
            s += fd.getColumnName() + " " + fd.getColumnDataType() + ";";
            sql.add(s);
        }

        // drop and create index

        String dropIndexSQL = getDropIndexSQL();
        if (dropIndexSQL != null && !dropIndexSQL.isEmpty()) {
            sql.add(dropIndexSQL);
        }

        String createIndexSQL = createIndexSQL();
        if (createIndexSQL != null && !createIndexSQL.isEmpty()) {
            sql.add(createIndexSQL);
        }

        return sql;
    }
}
