/*
 * Activates a processing type for a processing, using the first Processingtype of the applied
 * list. Before activating, it checks the processing's latest activation. If that row still carries
 * a negative placeholder id, dummyToReal re-inserts it under a positive id and repoints the
 * TimerecordRaw rows that referenced the old id.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;
import android.util.Log;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivateProcessingtypeApplier extends WitimeDataApplierBase {

    private static final String LOGTAG = ActivateProcessingtypeApplier.class.getName();

    public ActivateProcessingtypeApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        if (data != null) {
            // Data must be a List of Processingtype. Only element 0 is used, and an empty list
            // returns false.
            List<Processingtype> ptypes = (List<Processingtype>) data;
            if (!ptypes.isEmpty()) {
                SimpleProcessing sp = getSimpleProcessing(pid);
                if (sp != null) {
                    WibaseDatabaseController dbc = getDatabaseController();
                    long spId = sp.getId();
                    long ptypeId = ptypes.get(0).getId();
                    ProcessingtypeActivation lastPTA = dbc.getLastProcessingtypeActivation(spId);
                    dummyToReal(lastPTA);
                    long timestamp;
                    // The first activation of a processing is stamped with the processing's start;
                    // later ones get the current UTC time.
                    if (lastPTA == null) {
                        timestamp = sp.getStart();
                    } else {
                        timestamp = DatetimeUtils.currentTimeMillisUTC();
                    }
                    getDatabaseController().activateProcessingtype(spId, ptypeId, timestamp);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when a promotion happened. Only ids below zero count as placeholders; zero
     * and positive ids are left alone.
     */
    private boolean dummyToReal(ProcessingtypeActivation pta) {
        if (pta != null) {
            long oldId = pta.getId();
            if (oldId < 0) {
                // insertWithNextPositiveId stores pta and gives it a new id, which is read back
                // below. The copy is stored first, and only then is the old row deleted by oldId.
                getDatabaseController().insertWithNextPositiveId(pta);
                getDatabaseController().getSqlHelper().delete(ProcessingtypeActivation.class, oldId);
                long newId = pta.getId();
                Log.d(LOGTAG, "dummyToReal-PTA (oldId = " + oldId + ", newId = " + newId);
                List<UpdateStatement> updStats = new ArrayList<UpdateStatement>();
                Map<String, Object> keyValuePairs = new HashMap<>();
                keyValuePairs.put("processingtypeactivation_id", newId);
                // Both TimerecordRaw columns that can reference an activation are repointed from
                // oldId to newId in one updateByStatements call, and both statements share the
                // same whereArgs. For example, oldId -3 becoming 17 rewrites every
                // processingtypeactivation_id or endprocessingtypeactivation_id of -3 to 17.
                String whereClause = "processingtypeactivation_id = ?";
                String[] whereArgs = new String[]{"" + oldId};
                updStats.add(new UpdateStatement(TimerecordRaw.class, keyValuePairs, whereClause, whereArgs));
                keyValuePairs = new HashMap<>();
                keyValuePairs.put("endprocessingtypeactivation_id", newId);
                whereClause = "endprocessingtypeactivation_id = ?";
                updStats.add(new UpdateStatement(TimerecordRaw.class, keyValuePairs, whereClause, whereArgs));
                getDatabaseController().getSqlHelper().updateByStatements(updStats);
                return true;
            }
        }
        return false;
    }
}
