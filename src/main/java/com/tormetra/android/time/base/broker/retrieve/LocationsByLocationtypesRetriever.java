/*
 * Returns the simple locations available to processing pid from the first source that applies:
 * explicit location type ids from the parameters, then the processing's crops, then its location
 * types. The result is null when the processing is missing or no source applies.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.Arrays;
import java.util.List;

public class LocationsByLocationtypesRetriever extends WitimeDataRetrieverBase {

    public LocationsByLocationtypesRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        WibaseDatabaseController dbc = getDatabaseController();
        SimpleProcessing sp = getSimpleProcessing(pid);
        if(sp != null){
            // Explicit ids need exactly one key named locationtype_ids and one value, split on
            // commas without trimming, so "3,7" gives ["3","7"] and "3, 7" gives ["3"," 7"].
            if(paramKeys != null && paramValues != null && paramKeys.length == 1 && paramValues.length == 1 && paramKeys[0].equals("locationtype_ids")){
                List<String> locationtypeIds = Arrays.asList(paramValues[0].split(","));
                return dbc.getSimpleLocationsByLocationtypeIds(sp.getId(), locationtypeIds);
            }else{
                List<SimpleCrop> simpleCrops = dbc.getSimpleCrops(sp.getId());
                // An empty crop list falls through to the location type lookup, the same as a null
                // one.
                if(simpleCrops != null && !simpleCrops.isEmpty()){
                    return dbc.getSimpleLocationsBySimpleCrops(sp.getId(), simpleCrops);
                }else{
                    List<SimpleLocationtype> simpleLocationtypes = dbc.getSimpleLocationtypesBySimpleProcessingId(sp.getId());
                    if(simpleLocationtypes != null){
                        return dbc.getSimpleLocationsBySimpleLocationtypes(sp.getId(), simpleLocationtypes);
                    }
                }
            }
        }

        return null;
    }

}
