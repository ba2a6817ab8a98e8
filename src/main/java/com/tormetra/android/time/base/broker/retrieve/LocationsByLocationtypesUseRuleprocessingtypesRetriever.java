/*
 * Returns the simple locations for processing pid through the shared LocationRepository. It tries
 * explicit location type ids first, then field locations of the processing's crop, then locations
 * of its location types. The result is null when the processing is missing or none of these
 * applies.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.Arrays;
import java.util.List;

public class LocationsByLocationtypesUseRuleprocessingtypesRetriever extends WitimeDataRetrieverBase {

    public LocationsByLocationtypesUseRuleprocessingtypesRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        SimpleProcessing sp = getSimpleProcessing(pid);
        if(sp != null){
            LocationRepository locRepo = Singletons.getInstance().getLocationRepository(context);
            long spId = sp.getId();
            List<String> locationtypeIds = getLocationtypeIds(paramKeys, paramValues);
            if(locationtypeIds != null){
                return locRepo.getSimpleLocationsByLocationtypeIds(spId, locationtypeIds);
            }else{
                // Only a single crop id is read here; when it is null, the location types of the
                // processing are used instead.
                Long cropId = locRepo.getSimpleCrop_CropId(spId);
                if(cropId != null){
                    return locRepo.getFieldSimpleLocationsByCropId(spId, cropId);
                }else{
                    List<SimpleLocationtype> simpleLocationtypes = locRepo.getSimpleLocationtypesBySimpleProcessingId(spId);
                    // A null location type list leaves the method falling through to null.
                    if(simpleLocationtypes != null){
                        return locRepo.getSimpleLocationsBySimpleLocationtypes(spId, simpleLocationtypes);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the comma-split ids only for exactly one key named locationtype_ids with one value,
     * for example "4,9" to ["4","9"], and null otherwise.
     */
    private List<String> getLocationtypeIds(String[] paramKeys, String[] paramValues) {
        if(paramKeys != null && paramValues != null && paramKeys.length == 1 && paramValues.length == 1 && paramKeys[0].equals("locationtype_ids")){
            return Arrays.asList(paramValues[0].split(","));
        }else{
            return null;
        }
    }

}
