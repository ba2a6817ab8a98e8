/*
 * Shared base for rule-driven step evaluators, whose steps are all optional. isOptionalNeeded
 * loads the last activated processing type and the recorded location type, then passes both ids to
 * the subclass's isNeeded.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

import com.tormetra.android.processing.DefaultProcessingStepEvaluator;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.repository.LocationRepository;
import com.tormetra.android.time.repository.ProcessingtypeRepository;
import com.tormetra.base.pojo.Processingtype;

public abstract class RuleprocessingtypeStepEvaluatorBase extends DefaultProcessingStepEvaluator {

    @Override
    public boolean isOptional(Context context, Processing processing, ProcessingStep processingstep) {
        return true;
    }

    @Override
    public boolean isOptionalNeeded(Context context, Processing processing, ProcessingStep processingstep) {
        long pid = processing.getId();
        ProcessingtypeRepository ptRepo = Singletons.getInstance().getProcessingtypeRepository(context);
        LocationRepository locRepo = Singletons.getInstance().getLocationRepository(context);
        Processingtype pt = ptRepo.getProcessingtypeLastActivated(pid);
        // If either the processing type or the location type is missing, the step counts as needed
        // and the subclass is not asked.
        if (pt != null) {
            Long loctypeId = locRepo.getSimpleLocationtype_LocationtypeId(pid);
            if (loctypeId != null) {
                return isNeeded(ptRepo, locRepo, pid, loctypeId, pt.getId());
            }
        }
        return true;
    }

    /**
     * Receives the repositories and the resolved ids, so subclasses can decide without looking up
     * the processing type or location type again.
     */
    protected abstract boolean isNeeded(ProcessingtypeRepository ptRepo, LocationRepository locRepo, long simpleProcessingId, long locationtypeId, long processingtypeId);
}
