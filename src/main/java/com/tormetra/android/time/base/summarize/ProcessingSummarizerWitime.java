/*
 * Produces a processing summary made only of the base class's stock-use section plus one trailing
 * line end, with weight and location left at the base defaults.
 */
package com.tormetra.android.time.base.summarize;

import android.app.Activity;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.time.base.Constants;

public class ProcessingSummarizerWitime extends ProcessingSummarizerBase {

	@Override
	public String summarize(Activity activity, Processing processing) {
		getDBController(activity);
		StringBuffer summary = new StringBuffer();
		String stockuseSummary = summarizeStockuses(activity, processing);
		summary.append(stockuseSummary);
		summary.append(Constants.EOL);
		return summary.toString();
	}


	
}
