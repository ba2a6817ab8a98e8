package com.tormetra.android.processing;

import android.content.Context;

/**
 * isOptionalNeeded is meant for steps that isOptional reports as optional. Both receive the
 * processing and the step being checked.
 */
public interface ProcessingStepEvaluator {

    /**
     * Check if the given step is optional for the given processing
     */
    boolean isOptional(Context context, Processing processing, ProcessingStep step);

    /**
     * Check if the given optional step is needed in the processing
     */
    boolean isOptionalNeeded(Context context, Processing processing, ProcessingStep step);

}
