package com.tormetra.android.processing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Two validate variants: one with a live step activity that may throw
 * ProcessingValidationException, and one without an activity that declares no checked exception.
 */
public interface ProcessingStepValidator {

	/*
	 * 
	 * Data validation (or null validation)
	 * 
	 */
	<T extends Activity & IProcessingStepActivity> void validate(T activity, Object data) throws ProcessingValidationException;


	/*
	 * 
	 * No data validation (activity not available)
	 * 
	 */
	void validate(Context context, Processing processing, ProcessingStep step, Resources resources, Object data);

}
