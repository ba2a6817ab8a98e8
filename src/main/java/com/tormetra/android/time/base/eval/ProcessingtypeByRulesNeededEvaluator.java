/*
 * Rule for the processing type step. It works like the field and planting rules, but 'other'
 * location types are not excluded; the planting requirement is checked before the field
 * requirement.
 */
package com.tormetra.android.time.base.eval;

import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;

public class ProcessingtypeByRulesNeededEvaluator extends RuleprocessingtypeStepEvaluatorBase {

    @Override
    protected boolean isNeeded(ProcessingtypeRepository ptRepo, LocationRepository locRepo, long simpleProcessingId, long locationtypeId, long processingtypeId) {
        if(ptRepo.isPlantingLocationNeeded(simpleProcessingId, processingtypeId)) {
            return locationtypeId != 1;
        } else if(ptRepo.isFieldLocationNeeded(simpleProcessingId, processingtypeId)) {
            return locationtypeId != 9;
        } else {
            // With neither requirement, the step is needed only while no simple location is
            // stored.
            return locRepo.getSimpleLocationBySimpleProcessingId(simpleProcessingId) == null;
        }
    }
}
