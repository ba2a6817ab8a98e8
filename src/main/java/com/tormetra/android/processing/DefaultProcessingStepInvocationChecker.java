/*
 * Allows every step to be invoked: check never throws NotInvokableException and hands back the
 * same step it received.
 */
package com.tormetra.android.processing;

import android.content.Context;

import com.tormetra.android.processing.exception.NotInvokableException;

public class DefaultProcessingStepInvocationChecker implements ProcessingStepInvocationChecker {
    @Override
    public ProcessingStep check(Context context, Processing processing, ProcessingStep processingStep) throws NotInvokableException {
        return processingStep;
    }
}
