/*
 * Treats a step as optional and needed exactly when the processing type repository reports that
 * the processing requires a planting location.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

import com.tormetra.android.processing.DefaultProcessingStepEvaluator;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.repository.ProcessingtypeRepository;

public class PlantingLocationNeededEvaluator extends DefaultProcessingStepEvaluator {

    @Override
    public boolean isOptional(Context context, Processing processing, ProcessingStep processingstep) {
        return true;
    }

    @Override
    public boolean isOptionalNeeded(Context context, Processing processing, ProcessingStep processingstep) {
        ProcessingtypeRepository ptRepo = Singletons.getInstance().getProcessingtypeRepository(context);
        // Only the processing id is consulted; the context just fetches the shared repository.
        return ptRepo.isPlantingLocationNeeded(processing.getId());
    }
}
