/*
 * Base for DAOs that share one WiSQLiteOpenHelper and one WibaseLocalizer per instance. Subclasses
 * reach the helper through getSqlHelper, and the protected methods pass straight through to the
 * helper or the localizer without extra checks.
 */
package com.tormetra.base.dao;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.LangResourceDefinition;
import com.tormetra.base.WibaseLocalizer;

import java.util.Collection;
import java.util.List;

public abstract class DAOBase {

    private WiSQLiteOpenHelper sqlHelper;

    private WibaseLocalizer wibaseLocalizer;

    protected WiSQLiteOpenHelper getSqlHelper() {
        return this.sqlHelper;
    }

    public DAOBase(WiSQLiteOpenHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
        // The localizer is created per DAO, so each subclass instance has its own.
        wibaseLocalizer = new WibaseLocalizer();
    }

    /**
     * Id assignment is left to the helper; the positive and negative variants differ only in which
     * helper method assigns the id.
     */
    protected void insertWithNextPositiveId(Identifiable o) {
        getSqlHelper().insertWithNextPositiveId(o);
    }

    protected void insertWithNextNegativeId(Identifiable o) {
        getSqlHelper().insertWithNextNegativeId(o);
    }

    protected long selectNextPositiveId(Class<?> modelType) {
        return getSqlHelper().selectNextPositiveId(modelType);
    }

    protected long selectNextNegativeId(Class<?> modelType) {
        return getSqlHelper().selectNextNegativeId(modelType);
    }

    protected <T> T select(Class<T> modelType, long objectId) {
        return getSqlHelper().select(modelType, objectId);
    }

    /**
     * Both localizeLabel overloads hand the localizer this DAO's helper, so localization works
     * against the same helper the DAO uses.
     */
    protected <T extends Identifiable> T localizeLabel(T object, LangResourceDefinition resDef) {
        return wibaseLocalizer.localizeLabel(getSqlHelper(), object, resDef);
    }

    protected <T extends Identifiable> List<T> localizeLabel(List<T> objects, LangResourceDefinition resDef) {
        return wibaseLocalizer.localizeLabel(getSqlHelper(), objects, resDef);
    }

    /**
     * Two overloads let callers test collections and strings the same way; null counts as empty.
     */
    protected boolean isNullOrEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    protected boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

}
