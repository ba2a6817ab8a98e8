/*
 * Cancels a step by returning the bean exactly as it was given.
 */
package com.tormetra.android.processing;

public class DefaultProcessingStepCancellation implements ProcessingStepCancellation{

    @Override
    public Object cancel(ProcessingStep processingStep, Object bean) {
        return bean;
    }
}
