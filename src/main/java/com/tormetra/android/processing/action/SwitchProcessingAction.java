/*
 * Ignores its definition, processing and data, and passes only the activity to
 * ProcessingUtils.switchProcessing.
 */
package com.tormetra.android.processing.action;

import android.app.Activity;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;

public class SwitchProcessingAction implements ProcessingAction {

	@Override
	public void doAction(ProcessingActionDefinition actionDefinition, Activity activity, Processing processing, Object data) {
        ProcessingUtils.switchProcessing(activity);
	}

}
