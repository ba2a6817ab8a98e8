package com.tormetra.android.processing;

/**
 * Hook run when a step is cancelled. It returns the data to keep afterwards.
 */
public interface ProcessingStepCancellation {

    /**
     * Called when a processing step is cancelled
     * @param step the cancelled processing step
     * @param data the data of the step
     * @return the resulting data
     */
    Object cancel(ProcessingStep step, Object data);

}
