/*
 * Decides whether an optional crop step is needed. It combines the recorded location type id,
 * whether a simple location is already stored, and the location requirements of the processing
 * type.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

import com.tormetra.android.processing.DefaultProcessingStepEvaluator;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;
import com.tormetra.base.pojo.simple.SimpleLocation;

public class CropWithLocationNeededEvaluator extends DefaultProcessingStepEvaluator {

    @Override
    public boolean isOptional(Context context, Processing processing, ProcessingStep processingstep) {
        return true;
    }

    @Override
    public boolean isOptionalNeeded(Context context, Processing processing, ProcessingStep processingstep) {
        LocationRepository locRepo = Singletons.getInstance().getLocationRepository(context);
        long pid = processing.getId();
        Long locationTypeId = locRepo.getSimpleLocationtype_LocationtypeId(pid);
        // A processing with no recorded location type never needs this step.
        if(locationTypeId != null) {
            SimpleLocation simpleLocation = locRepo.getSimpleLocationBySimpleProcessingId(pid);
            if(simpleLocation == null) {
                // Without a stored location, type ids 10, 9 and 1 need the step; any other id
                // falls through to false.
                if(locationTypeId == 10 || locationTypeId == 9 || locationTypeId == 1) {
                    return true;
                }
            } else {
                ProcessingtypeRepository ptRepo = Singletons.getInstance().getProcessingtypeRepository(context);
                // With a stored location, type 10 is needed if either a field or a planting
                // location is required, and type 9 only for a planting location. Id 1 or any other
                // id gives false.
                if(locationTypeId == 10) {
                    boolean needed = ptRepo.isFieldLocationNeeded(pid) || ptRepo.isPlantingLocationNeeded(pid);
                    return needed;
                } else if(locationTypeId == 9) {
                    return ptRepo.isPlantingLocationNeeded(pid);
                }
            }
        }
        return false;
    }
}
