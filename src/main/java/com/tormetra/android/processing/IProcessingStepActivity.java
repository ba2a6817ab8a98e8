/*
 * Implemented by activities that show a processing step; the validator reads the processing, the
 * active substep and the active step through it.
 */
package com.tormetra.android.processing;

public interface IProcessingStepActivity {
    Processing getProcessing();
    ProcessingStep getActiveStep();
    ProcessingStep getActiveSubstep();
    void validate(Object data) throws ProcessingValidationException;
    boolean applyData(Object object);
    Object retrieveData();
}
