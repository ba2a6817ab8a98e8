/*
 * Serves as the base for the processing-related DAOs and adds lookups of the rows that hang off a
 * simple processing through their processing_id column. selectBySimpleProcessingId runs the shared
 * query, and selectFirstBySimpleProcessingId keeps only its first row, which each public getter
 * uses to read one id. Each of these id getters returns a Long that is null when no row exists for
 * the processing.
 */
package com.tormetra.android.time.dao;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.dao.DAOBase;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public abstract class SimpleProcessingDAOBase extends DAOBase {

    public SimpleProcessingDAOBase(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public SimpleProcessing getSimpleProcessing(long id) {
        return getSqlHelper().select(SimpleProcessing.class, id);
    }

    public Long getSimpleCrop_CropId(long simpleProcessingId) {
        SimpleCrop simpleCrop = selectFirstBySimpleProcessingId(SimpleCrop.class, simpleProcessingId);
        return simpleCrop != null ? simpleCrop.getCrop_id() : null;
    }

    public Long getSimpleLocationtype_LocationtypeId(long simpleProcessingId) {
        SimpleLocationtype slt = selectFirstBySimpleProcessingId(SimpleLocationtype.class, simpleProcessingId);
        return slt != null ? slt.getLocationtype_id() : null;
    }

    public Long getSimpleLocation_LocationId(long simpleProcessingId) {
        SimpleLocation simpleLocation = selectFirstBySimpleProcessingId(SimpleLocation.class, simpleProcessingId);
        return simpleLocation != null ? simpleLocation.getLocation_id() : null;
    }

    /**
     * Reads the location type stored on the SimpleLocation row, not on the SimpleLocationtype row
     * that getSimpleLocationtype_LocationtypeId uses.
     */
    public Long getSimpleLocation_LocationtypeId(long simpleProcessingId) {
        SimpleLocation simpleLocation = selectFirstBySimpleProcessingId(SimpleLocation.class, simpleProcessingId);
        return simpleLocation != null ? simpleLocation.getLocationtype_id() : null;
    }

    protected <T> List<T> selectBySimpleProcessingId(Class<T> modelType, long simpleProcessingId) {
        return getSqlHelper().select(modelType, "processing_id = ?", new String[] {"" + simpleProcessingId});
    }

    protected <T> T selectFirstBySimpleProcessingId(Class<T> modelType, long simpleProcessingId) {
        List<T> list = selectBySimpleProcessingId(modelType, simpleProcessingId);
        // A null or empty result gives null, so callers of the getters above must handle a missing
        // row.
        return isNullOrEmpty(list) ? null : list.get(0);
    }

}
