package com.tormetra.android.time.base.action;

import android.app.Activity;
import android.content.Intent;

import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.action.DeleteDataProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;

/**
 * Action for the abort processing menu option of stock:transfer:<br>
 * Finish activity and proceed to navigation step with the index specified in the navigationStepIndex of {@link ProcessingActionDefinition}.
 *
 */
public class AbortStocktransferAction extends DeleteDataProcessingAction {

	@Override
	public void doAction(ProcessingActionDefinition actionDefinition, Activity context, Processing processing, Object dataValue) {
		// The superclass deletes the data first. The caller then gets result code 9 and must read
		// the target step from the "STEP_INDEX" extra.
		super.doAction(actionDefinition, context, processing, dataValue);	
		
        Intent returnIntent = new Intent();
        returnIntent.putExtra("STEP_INDEX", actionDefinition.getNavigationStepIndex());
        context.setResult(ResultCodes.DIRECT_BY_INDEX, returnIntent);				
		context.finish();		                
	}
}
