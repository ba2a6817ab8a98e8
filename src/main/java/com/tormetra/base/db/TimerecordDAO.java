/*
 * Derives a processing id for a time record, either from its own processing_id or from the
 * ProcessingtypeActivation it points to, returning 0 when there is none. Also tests whether a
 * remote record has neither link.
 */
package com.tormetra.base.db;

import android.content.Context;

import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.TimerecordRaw;

public class TimerecordDAO {

    /**
     * Returns the other processing ID, if available, otherwise 0.
     * @param simpleProcessingId the ID of the processing, the trr belongs to
     */
    public static synchronized long getOtherProcessingIdForTimerecord(Context context, long simpleProcessingId, TimerecordRaw trr) {
        long trrProcessingId = trr.getProcessing_id();
        // Returns the record's own processing id only if it is positive and no
        // ProcessingtypeActivation names it as processingorigin_id; trr must not be null here.
        if(trrProcessingId > 0) {
            WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
            long cnt = sqlHelper.selectCount(ProcessingtypeActivation.class, "processingorigin_id = ?", new String[]{trrProcessingId + ""});
            if (cnt == 0) {
                return trrProcessingId;
            }
        }
        return 0;
    }

    /**
     * Returns the other processing ID, if available, otherwise 0.
     * @param simpleProcessingId the ID of the processing, the trr belongs to
     */
    public static synchronized long getOtherSimpleProcessingIdForTimerecord(Context context, long simpleProcessingId, TimerecordRaw trr) {
        // Unlike the method above, this one accepts a null trr and yields 0 for it.
        long trrPtaId = trr != null ? trr.getProcessingtypeactivation_id() : 0;
        if(trr != null && trrPtaId > 0) {
            WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
            ProcessingtypeActivation trrPta = sqlHelper.select(ProcessingtypeActivation.class, trrPtaId);
            if(trrPta != null) {
                long trrPtaSpId = trrPta.getProcessing_id();
                // An activation that points back to the caller's processing does not count: with
                // simpleProcessingId 7, an activation processing_id of 7 gives 0 and one of 9
                // gives 9.
                if (trrPtaSpId > 0 && trrPtaSpId != simpleProcessingId) {
                    return trrPtaSpId;
                }
            }
        }
        return 0;
    }


    public static synchronized boolean isRemoteTimerecordWithoutProcessing(Context context, TimerecordRaw trr) {
        return
                trr != null &&
                trr.isRemoterecord() &&
                trr.getProcessing_id() == 0 &&
                trr.getProcessingtypeactivation_id() == 0;
    }

}
