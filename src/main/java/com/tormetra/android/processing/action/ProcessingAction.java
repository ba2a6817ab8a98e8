/*
 * One operation triggered from a step, configured by its definition and given the step's data.
 */
package com.tormetra.android.processing.action;

import android.app.Activity;

import com.tormetra.android.processing.Processing;

public interface ProcessingAction {

	void doAction(ProcessingActionDefinition actionDefinition, Activity activity, Processing processing, Object data);

}
