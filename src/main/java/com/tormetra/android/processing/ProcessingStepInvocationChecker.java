/*
 * Checks a step before it is invoked, returning the step to run or throwing NotInvokableException.
 */
package com.tormetra.android.processing;

import android.content.Context;

import com.tormetra.android.processing.exception.NotInvokableException;

public interface ProcessingStepInvocationChecker {

	ProcessingStep check(Context context, Processing processing, ProcessingStep step) throws NotInvokableException;

}
