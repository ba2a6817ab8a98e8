/*
 * Runs the plain processing-type activation and then, if the processing still has no location,
 * picks one from its crop. The extra step runs whatever the parent returned, and only the parent's
 * result is reported.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;
import com.tormetra.base.pojo.simple.SimpleLocation;

public class ActivateProcessingtypeByRulesApplier extends ActivateProcessingtypeApplier {

    private static final String LOGTAG = ActivateProcessingtypeByRulesApplier.class.getName();

    public ActivateProcessingtypeByRulesApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        boolean result = super.apply(context, pid, data);

        LocationRepository locRepo = Singletons.getInstance().getLocationRepository(context);
        if (locRepo.getSimpleLocationBySimpleProcessingId(pid) == null) {
            Long ltId = locRepo.getSimpleLocationtype_LocationtypeId(pid);
            // This applies only to locationtype 10 (the id that CropWithLocationtypeApplier
            // inserts), with a crop set, and when the processing types do not need a field
            // location. The crop's location is then activated if one is found.
            if (ltId != null && ltId == 10L) {
                Long cropId = locRepo.getSimpleCrop_CropId(pid);
                if (cropId != null) {
                    ProcessingtypeRepository ptRepo = Singletons.getInstance().getProcessingtypeRepository(context);
                    if(!ptRepo.isFieldLocationNeeded(pid)) {
                        SimpleLocation sl = locRepo.getCropSimpleLocationByCropId(pid, cropId);
                        if(sl != null) {
                            locRepo.activate(sl);
                        }
                    }
                }
            }
        }
        return result;
    }
}
