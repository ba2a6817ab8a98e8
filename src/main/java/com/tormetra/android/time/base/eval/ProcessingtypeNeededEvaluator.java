/*
 * Decides that the processing type step is needed when the processing has no processing type
 * activation yet, or its last activation has a negative id. The activation is read straight from
 * the database controller instead of through the repositories.
 */
package com.tormetra.android.time.base.eval;

import android.content.Context;

import com.tormetra.android.processing.DefaultProcessingStepEvaluator;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;

public class ProcessingtypeNeededEvaluator extends DefaultProcessingStepEvaluator {

    @Override
    public boolean isOptional(Context context, Processing processing, ProcessingStep processingstep) {
        return true;
    }

    @Override
    public boolean isOptionalNeeded(Context context, Processing processing, ProcessingStep processingstep) {
        WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(context));
        ProcessingtypeActivation lastPTA = dbc.getLastProcessingtypeActivation(processing.getId());
        // Example: an activation with id 5 skips the step, while one with id -1 still needs it.
        return (lastPTA == null || lastPTA.getId() < 0);
    }

}
