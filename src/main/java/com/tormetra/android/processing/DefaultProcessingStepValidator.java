/*
 * Checks the data gathered for a processing step and records the outcome on that step. Both
 * validate overloads first call an init method, which stores the processing, the step and the
 * resources in fields and reads the step's options. They then call validateNeededStep, which marks
 * a step that is not needed as complete with an empty summary. A needed step is reset to
 * incomplete with a no-data-yet summary and is completed only when its data allows it. Each call
 * overwrites the fields, so an instance holds the state of its last validation.
 */
package com.tormetra.android.processing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.tormetra.android.common.gui.Dialog;

import java.util.List;
import java.util.Properties;

public class DefaultProcessingStepValidator implements ProcessingStepValidator {

	private Processing processing;
	private ProcessingStep processingStep;
	private Resources resources;

	/**
	 * readOptions sets this from the step's validator options. When a step has no options, the
	 * value from an earlier call stays, or false if there was none.
	 */
	protected boolean noDataAllowed;

	@Override
	public <T extends Activity & IProcessingStepActivity> void validate(T context, Object data) throws ProcessingValidationException {
		// init must run first, because the getters below and validateNeededStep read the fields
		// that it sets.
		init(context, data);
		if(validateNeededStep(context)) {
			ProcessingStep processingStep = getProcessingStep();
			Resources resources = getResources();
			processingStep.setComplete(false);
			processingStep.setSummary(resources.getString(R.string.no_data_yet));

			if (data != null && !isEmptyList(data)) {

				StringBuffer summary = new StringBuffer();

				// A list gives one summary line per entry, so the list ["A", "B"] produces the
				// summary "A\nB".
				if (data instanceof List) {
					List dataList = (List) data;
					boolean firstEntry = true;
					for (Object entry : dataList) {
						if (!firstEntry) {
							summary.append("\n");
						}
						summary.append(entry);
						firstEntry = false;
					}
				} else {
					summary.append(data);
				}

				processingStep.setComplete(true);
				processingStep.setSummary(summary.toString());

			} else {
				// With no data, the user sees an info dialog and the exception stops the step.
				// When noDataAllowed is set, the step completes and keeps the no-data-yet summary.
				if(!noDataAllowed) {
					String title = resources.getString(R.string.no_selection_title);
					String description = resources.getString(R.string.no_selection_description);
					Dialog.info(context, title, description);
					throw new ProcessingValidationException("no data");
				} else {
					processingStep.setComplete(true);
				}
			}
		}
	}

	@Override
	public void validate(Context context, Processing processing, ProcessingStep processingStep, Resources resources, Object data) {
		// Unlike the activity overload, missing data here shows no dialog and throws nothing. The
		// step stays incomplete unless noDataAllowed is set.
		init(processing, processingStep, resources, data);

		if(validateNeededStep(context)) {
			processingStep.setComplete(false);
			processingStep.setSummary(resources.getString(R.string.no_data_yet));

			if (data != null && !isEmptyList(data)) {

				StringBuffer summary = new StringBuffer();

				if (data instanceof List) {
					List dataList = (List) data;
					boolean firstEntry = true;
					for (Object entry : dataList) {
						if (!firstEntry) {
							summary.append("\n");
						}
						summary.append(entry);
						firstEntry = false;
					}
				} else {
					summary.append(data);
				}

				processingStep.setComplete(true);
				processingStep.setSummary(summary.toString());

			} else if (noDataAllowed) {
				processingStep.setComplete(true);
			}
		}
	}

	protected <T extends Activity & IProcessingStepActivity> void init(T context, Object data){
		this.processing = context.getProcessing();
		// The active substep takes precedence, and the active step is used only when there is no
		// substep.
		this.processingStep = context.getActiveSubstep();
		if(this.processingStep == null){
			this.processingStep = context.getActiveStep();
		}
		this.resources = context.getResources();
		readOptions();
	}

	protected void init(Processing processing, ProcessingStep processingStep, Resources resources, Object data){
		this.processing = processing;
		this.processingStep = processingStep;
		this.resources = resources;
		readOptions();
	}

	protected boolean validateNeededStep(Context context) {
		Processing processing = getProcessing();
		ProcessingStep processingStep = getProcessingStep();

		// Check if step is needed or not
		boolean neededStep = ProcessingUtils.isNeededStep(context, processing, processingStep);
		if(!neededStep) {
			processingStep.setComplete(true);
			processingStep.setSummary("");
		}
		return neededStep;
	}

	protected void readOptions() {
		Properties validatorOptions = getProcessingStep().getValidatorClassOptions();

		if(validatorOptions != null){
			// Only the text "true", in any letter case, turns this option on. A missing property
			// falls back to "false".
			noDataAllowed = Boolean.parseBoolean(validatorOptions.getProperty(Constants.IntentExtras.PROCESSING_VALIDATOR_OPTION_NO_DATA_ALLOWED, "false"));
		}
	}

	protected Processing getProcessing() {
		return processing;
	}

	protected ProcessingStep getProcessingStep() {
		return processingStep;
	}

	protected Resources getResources() {
		return resources;
	}

	protected boolean isEmptyList(Object data){
		boolean emptyList = true;
		if(data != null && data instanceof List){
			List dataList = (List) data;
			emptyList = dataList.isEmpty();
		}
		return emptyList;
	}

}
