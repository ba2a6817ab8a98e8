/*
 * Returns the SimpleLocation of the first planting of processing pid, filtered by the planting
 * part prefix, or null when no planting is found.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimplePlanting;

import java.util.List;

public class ActivePlantingLocationRetriever extends WitimeDataRetrieverBase {

    public ActivePlantingLocationRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        WibaseDatabaseController dbc = getDatabaseController();
        String prefix = getPlantingpartItemPrefix(context);
        List<SimplePlanting> simplePlantings = dbc.getSimplePlantingsBySimpleProcessingId(pid, prefix);
        if(simplePlantings != null && !simplePlantings.isEmpty()){
            // Only the first planting in the list is used; any further plantings do not affect the
            // result.
            SimplePlanting spl = simplePlantings.get(0);
            return getDatabaseController().getSimpleLocationByLocationId(pid, spl.getLocation_id());
        }else{
            // A null list and an empty list both end here.
            return null;
        }
    }

}
