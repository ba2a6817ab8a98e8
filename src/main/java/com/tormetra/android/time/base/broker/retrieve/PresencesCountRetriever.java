/*
 * Reports the "TIMERECORD" statistics of a processing: either the "present" statistic alone, or a
 * list of the present and not-present statistics. The "present" query always runs first and is
 * reused for both result shapes.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleStatistic;

import java.util.ArrayList;
import java.util.List;

public class PresencesCountRetriever extends WitimeDataRetrieverBase {

    public PresencesCountRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        WibaseDatabaseController dbc = getDatabaseController();
        SimpleStatistic sst = dbc.getSimpleStatistic(pid, "TIMERECORD", "present");
        // Exactly one key selects single mode. "presentOnly" in any letter case returns the bare
        // statistic, possibly null, and any other key returns null.
        if(paramKeys != null && paramKeys.length == 1){
            if(paramKeys[0].equalsIgnoreCase("presentOnly")) {
                return sst;
            }else{
                return null;
            }
        }else{
            // Missing statistics are skipped, so the list holds zero, one or two entries, with
            // present first.
            List<SimpleStatistic> ssts = new ArrayList<>();
            if(sst != null){
                ssts.add(sst);
            }
            SimpleStatistic sst1 = dbc.getSimpleStatistic(pid, "TIMERECORD", "not_present");
            if(sst1 != null){
                ssts.add(sst1);
            }
            return ssts;
        }
    }
}
