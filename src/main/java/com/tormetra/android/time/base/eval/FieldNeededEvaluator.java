/*
 * Field-step rule, run by RuleprocessingtypeStepEvaluatorBase with the last activated processing
 * type and the recorded location type; 'other' location types never need it.
 */
package com.tormetra.android.time.base.eval;

import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;

public class FieldNeededEvaluator extends RuleprocessingtypeStepEvaluatorBase {

    @Override
    protected boolean isNeeded(ProcessingtypeRepository ptRepo, LocationRepository locRepo, long simpleProcessingId, long locationtypeId, long processingtypeId) {
        if(locRepo.getLocationHelper().isOtherLocationtypeId(locationtypeId)) {
            return false;
        }
        // The planting requirement is checked before the field requirement. Example: with a
        // planting requirement, location type 9 gives true and type 1 gives false. With neither
        // requirement, only a missing stored location makes the step needed.
        if(ptRepo.isPlantingLocationNeeded(simpleProcessingId, processingtypeId)) {
            return locationtypeId != 1;
        } else if(ptRepo.isFieldLocationNeeded(simpleProcessingId, processingtypeId)) {
            return locationtypeId != 9;
        } else {
            return locRepo.getSimpleLocationBySimpleProcessingId(simpleProcessingId) == null;
        }
    }
}
