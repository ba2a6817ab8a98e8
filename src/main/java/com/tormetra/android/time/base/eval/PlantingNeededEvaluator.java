/*
 * Applies the same rule as FieldNeededEvaluator to the planting step. 'Other' location types never
 * need it. A planting requirement needs it unless the location type id is 1, and a field
 * requirement unless it is 9. With neither requirement, it is needed only while no location is
 * stored.
 */
package com.tormetra.android.time.base.eval;

import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;

public class PlantingNeededEvaluator extends RuleprocessingtypeStepEvaluatorBase {

    @Override
    protected boolean isNeeded(ProcessingtypeRepository ptRepo, LocationRepository locRepo, long simpleProcessingId, long locationtypeId, long processingtypeId) {
        if(locRepo.getLocationHelper().isOtherLocationtypeId(locationtypeId)) {
            return false;
        }
        if(ptRepo.isPlantingLocationNeeded(simpleProcessingId, processingtypeId)) {
            return locationtypeId != 1;
        } else if(ptRepo.isFieldLocationNeeded(simpleProcessingId, processingtypeId)) {
            return locationtypeId != 9;
        } else {
            return locRepo.getSimpleLocationBySimpleProcessingId(simpleProcessingId) == null;
        }
    }
}
