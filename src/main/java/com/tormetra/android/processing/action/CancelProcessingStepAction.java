/*
 * Closes the current step activity with ResultCodes.CANCELED and no result intent, leaving the
 * calling activity to react to the cancellation.
 */
package com.tormetra.android.processing.action;

import android.app.Activity;

import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.Processing;

public class CancelProcessingStepAction implements ProcessingAction {

	@Override
	public void doAction(ProcessingActionDefinition actionDefinition, Activity activity, Processing processing, Object data) {
        //cancel current (step) activity
        activity.setResult(ResultCodes.CANCELED, null);
        activity.finish();
	}

}
