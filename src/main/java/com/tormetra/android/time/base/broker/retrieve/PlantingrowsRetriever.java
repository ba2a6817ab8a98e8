/*
 * Returns the part items of a processing's planting when the controller says planting parts are
 * needed, or a Boolean otherwise. Only the first planting listed for the processing is used. It is
 * reloaded by id with the same item prefix to obtain its part items.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimplePlanting;

import java.util.List;

public class PlantingrowsRetriever extends WitimeDataRetrieverBase {
    public PlantingrowsRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        WibaseDatabaseController dbc = getDatabaseController();
        boolean partsNeeded = dbc.arePlatingpartsNeeded(pid);
        if(partsNeeded){
            long plantingId = 0;
            String prefix = getPlantingpartItemPrefix(context);
            List<SimplePlanting> simplePlantings = dbc.getSimplePlantingsBySimpleProcessingId(pid, prefix);
            if(simplePlantings != null && !simplePlantings.isEmpty()){
                plantingId = simplePlantings.get(0).getPlanting_id();
            }
            // A planting id of 0 means the controller listed no planting for this processing.
            if(plantingId > 0){
                SimplePlanting spl = dbc.getSimplePlanting(plantingId, pid, prefix);
                if(spl != null && spl.getPartitems() != null && !spl.getPartitems().isEmpty()){
                    return spl.getPartitems();
                }else{
                    partsNeeded = false;
                }
            }else{
                partsNeeded = false;
            }
        }
        // Every path that reaches here carries false: either parts were never needed, or no
        // planting or no part items were found and the flag was cleared above.
        return new Boolean(partsNeeded);
    }
}
