/*
 * Turns a processing into a Wrapper for display. The name is the location text, the description is
 * empty, and the summary is the start time followed by presence, piece and weight counters. Each
 * counter group appears only when WitimeVisibilityUtils allows it. If no simple processing exists
 * for the processing id, the wrapper holds only the processing object, and its name, description
 * and summary stay null.
 */
package com.tormetra.android.time.base.summarize;

import android.app.Activity;

import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.poji.ProcessableWrapper;
import com.tormetra.android.time.base.eval.WitimeVisibilityUtils;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class ProcessableSummarizerWitime extends ProcessableSummarizerBase {


	@Override
	public ProcessableWrapper summarize(Activity activity, Processing processing) {
		WibaseDatabaseController dbc = getDBController(activity);
		ProcessableSummarizerBase.Wrapper wrapper = new ProcessableSummarizerBase.Wrapper();
		wrapper.setObject(processing);
		// The simple processing's own id (spId) is the key for every later location and statistic
		// lookup.
		SimpleProcessing simpleProcessing = dbc.getSimpleProcessing(processing.getId());
		if(simpleProcessing != null){
			long spId = simpleProcessing.getId();
			StringBuffer name = new StringBuffer();
			String locationDesc = getSimpleLocationDescription(activity, spId);
			if(locationDesc != null && !locationDesc.isEmpty()) {
				name.append(locationDesc);
			}
			wrapper.setName(name.toString());
			wrapper.setDescription("");
			
			// Layout: start time, a newline, then the visible groups, each followed by two spaces
			// except the weight group. With all groups visible, that is the presence text, the
			// not-present text, the piece text, then the weight text.
			StringBuffer summary = new StringBuffer();
			if(simpleProcessing != null) {
				summary.append(getStartFormatted(simpleProcessing));
				summary.append("\n");
				if(WitimeVisibilityUtils.isTimeVisible(activity)) {
					summary.append(getPresenceDisplay(activity, spId));
					summary.append("  ");
					summary.append(getNotPresentDisplay(activity, spId));
					summary.append("  ");
				}
				if(WitimeVisibilityUtils.isAmountPieceVisible(activity, spId)) {
					summary.append(getAmountPieceDisplay(activity, spId));
					summary.append("  ");
				}
				if(WitimeVisibilityUtils.isAmountWeightVisible(activity, spId)) {
					summary.append(getAmountWeightDisplay(activity, spId));
				}
			}
			wrapper.setSummary(summary.toString());
		}
		return wrapper;
	}

}
