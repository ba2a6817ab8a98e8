/*
 * List step whose footer option proceeds only when hasData reports data. Otherwise it shows an
 * info dialog saying there is no input, and the screen stays where it is.
 */
package com.tormetra.android.time.base.app;

import android.view.View;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.time.R;

public class StocktransferListActivity extends ProcessingStepListActivity {

	@Override
	public void footeroption(View view) {
		if(hasData()) {
			super.footeroption(view);
		} else {
			String title = getString(R.string.no_input_title);
			String message = getString(R.string.processing_packagingtransfer_no_input_message);
			Dialog.info(this, title, message);
		}
	}
}
