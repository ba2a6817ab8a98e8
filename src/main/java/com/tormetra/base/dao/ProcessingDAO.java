/*
 * Reads and writes SimpleProcessing and ProcessingtypeActivation rows through the inherited
 * helper. Inserts take the next positive id, and updates go straight to the helper. The lookups
 * filter by processing id, optionally narrowed by processing type. They return either the single
 * row with the highest value of a column or all matching rows.
 */
package com.tormetra.base.dao;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.List;

public class ProcessingDAO extends DAOBase {

    public ProcessingDAO(WiSQLiteOpenHelper sqlHelper) {
        super(sqlHelper);
    }

    public void insert(SimpleProcessing sp) {
        insertWithNextPositiveId(sp);
    }

    public void update(SimpleProcessing sp) {
        getSqlHelper().update(sp);
    }

    public void insert(ProcessingtypeActivation pta) {
        insertWithNextPositiveId(pta);
    }

    public void update(ProcessingtypeActivation pta) {
        getSqlHelper().update(pta);
    }

    /**
     * An active processing here has started (start > 0), has no end (end = 0) and is not aborted;
     * among several, selectHighest on start picks the most recently started one.
     */
    public SimpleProcessing getLastActiveSimpleProcessing() {
        String whereClause = "start > ? AND end = ? AND ABORTED = ?";
        String[] whereArgs = new String[]{"0", "0", "0"};
        return getSqlHelper().selectHighest(SimpleProcessing.class, "start", whereClause, whereArgs);
    }

    /**
     * Picks the latest activation by activelast for the processing across all its processing
     * types; the overload below restricts it to one type.
     */
    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId) {
        String whereClause = "processing_id = ?";
        String[] whereArgs = new String[]{simpleProcessingId + ""};
        return getSqlHelper().selectHighest(ProcessingtypeActivation.class, "activelast", whereClause, whereArgs);
    }

    public ProcessingtypeActivation getLastProcessingtypeActivation(long simpleProcessingId, long processingtypeId) {
        String whereClause = "processing_id = ? AND processingtype_id = ?";
        String[] whereArgs = new String[]{simpleProcessingId + "", processingtypeId + ""};
        return getSqlHelper().selectHighest(ProcessingtypeActivation.class, "activelast", whereClause, whereArgs);
    }

    /**
     * Both list lookups pass activefrom as the extra argument to select, returning all activations
     * of the processing or of one type.
     */
    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId) {
        return getSqlHelper().select(
                ProcessingtypeActivation.class,
                "processing_id = ?",
                new String[]{simpleProcessingId + ""},
                "activefrom");
    }

    public List<ProcessingtypeActivation> getProcessingtypeActivations(long simpleProcessingId, long processingtypeId) {
        return getSqlHelper().select(
                ProcessingtypeActivation.class,
                "processing_id = ? AND processingtype_id = ?",
                new String[]{simpleProcessingId + "", processingtypeId + ""},
                "activefrom");
    }
}
