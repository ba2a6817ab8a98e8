/*
 * Closes the step activity with ResultCodes.DIRECT_BY_INDEX and a STEP_INDEX extra that tells the
 * caller which step to open. The index is the processing's former step index when the definition
 * marks a former-step jump, else the definition's fixed index. A null definition or activity does
 * nothing.
 */
package com.tormetra.android.processing.action;

import android.app.Activity;
import android.content.Intent;

import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.Processing;

public class NavigationAction implements ProcessingAction {

	@Override
	public void doAction(ProcessingActionDefinition actionDefinition, Activity activity, Processing processing, Object data) {
        if(actionDefinition == null || activity == null) {
            return;
        }

        Intent intent = new Intent();
        if(actionDefinition.isFormerNavigationStep()) {
            intent.putExtra("STEP_INDEX", processing.getFormerStepIndex());
        } else {
            intent.putExtra("STEP_INDEX", actionDefinition.getNavigationStepIndex());
        }
        activity.setResult(ResultCodes.DIRECT_BY_INDEX, intent);
        activity.finish();
	}

}
