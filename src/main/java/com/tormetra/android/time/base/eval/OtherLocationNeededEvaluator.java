/*
 * Rule for an 'other' location step: it is needed only when the recorded location type counts as
 * other and no simple location is stored for the processing yet.
 */
package com.tormetra.android.time.base.eval;

import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;

public class OtherLocationNeededEvaluator extends RuleprocessingtypeStepEvaluatorBase {

    @Override
    protected boolean isNeeded(ProcessingtypeRepository ptRepo, LocationRepository locRepo, long simpleProcessingId, long locationtypeId, long processingtypeId) {
        if(!locRepo.getLocationHelper().isOtherLocationtypeId(locationtypeId)) {
            return false;
        }
        return locRepo.getSimpleLocationBySimpleProcessingId(simpleProcessingId) == null;
    }
}
