/*
 * Step validator that, once validateNeededStep passes, marks the processing step complete and uses
 * the data's string form as its summary. It works either from an activity or from an explicitly
 * given processing, step and resources.
 */
package com.tormetra.android.processing.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.tormetra.android.processing.DefaultProcessingStepValidator;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingValidationException;

public class PresenceAmountListValidator extends DefaultProcessingStepValidator {
	
	private static final String LOGTAG = PresenceAmountListValidator.class.getName();

	@Override
	public <T extends Activity & IProcessingStepActivity> void validate(T activity, Object data)
			throws ProcessingValidationException {
		super.init(activity, data);
		if(validateNeededStep(activity)) {
			ProcessingStep step = getProcessingStep();
			Resources res = getResources();
			step.setComplete(true);
			// Data must be non-null here, since toString is called on it; a null value throws
			// NullPointerException.
			step.setSummary(data.toString());
		}
	}

	@Override
	public void validate(Context context, Processing processing, ProcessingStep step,
			Resources res, Object data) {
		super.init(processing, step, res, data);
		if(validateNeededStep(context)) {
			step.setComplete(true);
			// Same rule as the activity variant: null data throws once the step check passes.
			step.setSummary(data.toString());
		}
	}

}
