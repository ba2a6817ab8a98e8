/*
 * Applies a location change to the selected presences of the current processing. The selected list
 * items are unwrapped into a PresencesLocationChange tied to the source processing id. The change
 * is stamped with the current UTC time and handed to an ApplyDataProcessingAction under the data
 * apply key from the launching intent. When every item is selected, the user is first asked
 * whether to also close the processing. In the other cases the shared proceed step then runs with
 * the processing id.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.view.View;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoNeutralDialogListener;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.action.ApplyDataProcessingAction;
import com.tormetra.android.processing.action.FinishProcessingAction;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.action.WitimeFinishProcessingAction;
import com.tormetra.android.time.base.pojo.PresencesLocationChange;

import java.util.ArrayList;
import java.util.List;

public class PresenceLocationChangeActivity extends com.tormetra.android.processing.app.ProcessingStepListActivity {

	private static final String LOGTAG = PresenceLocationChangeActivity.class.getName();

	@Override
	public void apply(final View view) {
		final PresencesLocationChange plc = initPresenceLocationChange();
		// Only a full selection brings up the question; a partial one applies and proceeds at
		// once.
		if (isAllSelected()) {
			showProcessingCloseDialog(plc);
		} else {
			applyPresenceLocationChange(plc);
			proceed(getProcessing().getId());
		}
	}

	private PresencesLocationChange initPresenceLocationChange() {

		PresencesLocationChange plc = new PresencesLocationChange();
		plc.setSource_processing_id(getProcessing().getId());
		List<?> data = getListDataToApply();
		// unwrap turns the list items into the Presence objects the change carries; the cast
		// expects them to be Presences.
		List<Presence> dataList = (List<Presence>)ProcessingUtils.unwrap(getAsList(data));

		plc.setPresences(dataList);

		return plc;
	}

	private void showProcessingCloseDialog(final PresencesLocationChange plc) {
		String title = getString(R.string.presence_locationchange_close_processing_title);
		String message = getString(R.string.presence_locationchange_close_processing_message);

		// Yes applies the change and closes the processing, No applies it and keeps the processing
		// open; Neutral applies nothing and stays on the screen.
		Dialog.yesNoNeutral(this, title, message, new YesNoNeutralDialogListener() {
			@Override
			public void onYes() {
				applyPresenceLocationChange(plc);
				closeActiveProcessing();
			}

			@Override
			public void onNo() {
				applyPresenceLocationChange(plc);
				proceed(getProcessing().getId());
			}

			@Override
			public void onNeutral() {
			}
		});
	}

	private void closeActiveProcessing() {
		Processing processing = getProcessing();
		// The id is read before the finish action runs and is then used for proceed.
		long pid = processing.getId();

		FinishProcessingAction action = new WitimeFinishProcessingAction();
		List<Processing> processings = new ArrayList<>();
		processings.add(processing);

		// Finishes only this one processing, without a summary.
		action.finishWithoutSummary(this, processings, null, false);

		proceed(pid);
	}

	private void proceed(long currentProcessingId) {
		Utils.proceedForPresenceLocationChange(this, currentProcessingId);
	}

	private void applyPresenceLocationChange(PresencesLocationChange presencesLocationChange) {
		// The time is set when the change is applied, so after the dialog it carries the moment of
		// the answer, not the moment of the tap.
		presencesLocationChange.setCreationTime(DatetimeUtils.currentTimeMillisUTC());

		Intent intent = getIntent();
		Processing processing = getProcessing();

		ProcessingActionDefinition actionDef = new ProcessingActionDefinition();
		actionDef.setActionClass(ApplyDataProcessingAction.class);
		// Without the PROCESSING_DATA_APPLY_KEY extra, the key set here is null.
		actionDef.setDataApplyKey(intent.getStringExtra("PROCESSING_DATA_APPLY_KEY"));

		ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
		action.doAction(actionDef, this, processing, presencesLocationChange);
	}

}
