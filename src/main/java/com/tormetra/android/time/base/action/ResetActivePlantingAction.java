/*
 * Applies the data as the base action does, then resets the second header button's text to the
 * active-field label, a line break, and the no-selection title.
 */
package com.tormetra.android.time.base.action;

import android.app.Activity;
import android.widget.Button;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.action.ApplyDataProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.time.R;

public class ResetActivePlantingAction extends ApplyDataProcessingAction {

	@Override
	public void doAction(ProcessingActionDefinition actionDefinition, Activity context, Processing processing, Object dataValue) {

		super.doAction(actionDefinition, context, processing, dataValue);
		// The cast needs this button in the activity's layout; if it is missing, findViewById
		// returns null and setText throws.
		Button headerButton = (Button) context.findViewById(R.id.second_header_option_button);
		headerButton.setText(context.getString(R.string.active_field) + ":\n" + context.getString(R.string.no_selection_title));
	}	
}
