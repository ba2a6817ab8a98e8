/*
 * isOptionalNeeded always answers true and isOptional always answers false, whatever context,
 * processing or step is passed in.
 */
package com.tormetra.android.processing;

import android.content.Context;

public class DefaultProcessingStepEvaluator implements ProcessingStepEvaluator {
    @Override
    public boolean isOptionalNeeded(Context context, Processing processing, ProcessingStep processingStep) {
        return true;
    }

    @Override
    public boolean isOptional(Context context, Processing processing, ProcessingStep processingStep) {
        return false;
    }
}
