/*
 * Returns the locations under the location assigned to processing pid. For a location of type 9
 * these are its planting child locations for the processing's crop; for any other type, the result
 * is just that location in a one-element list.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;

import java.util.ArrayList;
import java.util.List;

public class LocationsByParentRetriever extends WitimeDataRetrieverBase {

    public LocationsByParentRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        Object o = null;
        SimpleProcessing sp = getSimpleProcessing(pid);
        if(sp != null) {
            LocationRepository locRepo = Singletons.getInstance().getLocationRepository(context);
            long spId = sp.getId();
            SimpleLocation sl = locRepo.getSimpleLocationBySimpleProcessingId(spId);
            if(sl != null){
                // The crop id may be null here; it is passed on to the repository as is, together
                // with the parent location id.
                if(sl.getLocationtype_id() == 9){
                    Long cropId = locRepo.getSimpleCrop_CropId(spId);
                    return locRepo.getPlantingSimpleLocationsByCropIdAndParentId(spId, cropId, sl.getLocation_id());
                }else{
                    List<SimpleLocation> l = new ArrayList<>();
                    l.add(sl);
                    return l;
                }
            }
        }
        // Reached only when the processing or its location is missing, returning null.
        return o;
    }

}
