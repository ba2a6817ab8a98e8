/*
 * Validator for a presence list that reads present and not-present counts from a list of Statistic
 * entries. It writes them into the step summary with status image markup. The step counts as
 * complete only when nobody is present. Both validate entry points share validateInternal once
 * validateNeededStep passes.
 */
package com.tormetra.android.processing.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.tormetra.android.common.pojo.Statistic;
import com.tormetra.android.processing.DefaultProcessingStepValidator;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.R;

import java.util.List;

public class PresenceListValidator extends DefaultProcessingStepValidator {
	
	@Override
	public <T extends Activity & IProcessingStepActivity> void validate(T activity, Object data)
			throws ProcessingValidationException {
		super.init(activity, data);
		if(validateNeededStep(activity)) {
			ProcessingStep step = getProcessingStep();
			Resources res = getResources();
			validateInternal(step, res, data);
		}
	}

	@Override
	public void validate(Context context, Processing processing, ProcessingStep step,
			Resources res, Object data) {
		super.init(processing, step, res, data);
		if(validateNeededStep(context))
			validateInternal(step, res, data);
	}
	
	private void validateInternal(ProcessingStep step, Resources res, Object data) {
		// Reset first, so data that isEmptyList rejects leaves the step incomplete with the
		// no-data text.
		step.setComplete(false);
		step.setSummary(res.getString(R.string.no_data_yet));
		if(!isEmptyList(data)) {
			long numOfPresent = 0;
			long numOfWasPresent = 0;
			// Unchecked cast; elements that are not Statistic fail in the loop with
			// ClassCastException.
			List<Statistic> statistics = (List<Statistic>) data;
			for(Statistic stat : statistics) {
				// A repeated attribute overwrites the earlier count, and other attributes are
				// ignored; a null attribute throws NullPointerException.
				if(stat.getAttribute().equals("present"))
					numOfPresent = stat.getLongvalue();
				else if(stat.getAttribute().equals("not_present"))
					numOfWasPresent = stat.getLongvalue();
			}
			// Example: present=3 gives incomplete, present=0 gives complete, whatever the
			// not-present count.
			if(numOfPresent > 0)
				step.setComplete(false);
			else
				step.setComplete(true);
			// Example: present=3 and not_present=5 give "[img src=presence_online/] 3   [img
			// src=presence_busy/] 5".
			StringBuffer summary = new StringBuffer();
			summary.append("[img src=presence_online/]");
			summary.append(" ");
			summary.append(numOfPresent);
			summary.append("   ");
			summary.append("[img src=presence_busy/]");
			summary.append(" ");
			summary.append(numOfWasPresent);
			step.setSummary(summary.toString());
		}
	}
}
