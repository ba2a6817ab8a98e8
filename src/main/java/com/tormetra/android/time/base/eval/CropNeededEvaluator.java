/*
 * Decides whether an optional crop step is needed for a processing. The step is needed only while
 * no simple location is stored and the location types recorded for the processing include a field
 * or planting type. Both lookups use the location repository from Singletons, keyed by the
 * processing id.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

import com.tormetra.android.processing.DefaultProcessingStepEvaluator;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;

import java.util.List;

public class CropNeededEvaluator extends DefaultProcessingStepEvaluator {

    @Override
    public boolean isOptional(Context context, Processing processing, ProcessingStep processingstep) {
        return true;
    }

    @Override
    public boolean isOptionalNeeded(Context context, Processing processing, ProcessingStep processingstep) {
        LocationRepository locRepo = Singletons.getInstance().getLocationRepository(context);
        SimpleLocation sl = locRepo.getSimpleLocationBySimpleProcessingId(processing.getId());
        // Once a location is stored the step is skipped; only without one do the recorded location
        // types decide.
        if(sl == null) {
            List<SimpleLocationtype> slList = locRepo.getSimpleLocationtypesBySimpleProcessingId(processing.getId());
            return locRepo.getLocationHelper().containsFieldOrPlantingLocationtype(slList);
        }
        return false;
    }

}
