/*
 * Builds the licence prompt as an AlertDialog with two single-line text fields laid out in code,
 * and reports the result through PromptLicenceListener. The two fields are kept as final locals
 * and read only when OK is pressed, so nothing is stored between calls.
 */
package com.tormetra.android.licence.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;

/**
 * The licence prompt: customer and licence number.
 */
public final class Dialog {

	private static final String LOGTAG = Dialog.class.getName();

	private Dialog() {
	}

	/**
	 * Asks for customer and licence number. OK hands both texts to the listener as entered (the
	 * caller decides what an empty one means); Cancel or Back calls onCancel. Needs an activity to
	 * show the dialog; with any other context nothing is shown.
	 */
	public static void promptLicence(Context context, final PromptLicenceListener listener) {
		// A plain context cannot host the dialog, so nothing is shown and the listener is never
		// called.
		if (!(context instanceof Activity)) {
			WiLog.e(LOGTAG, "promptLicence needs an Activity, got " + context);
			return;
		}
		Activity activity = (Activity) context;
		// A finishing activity also returns without any callback.
		if (activity.isFinishing()) {
			return;
		}

		// 20 dp is converted to pixels for the screen density, so a density of 2.0 gives 40 px.
		// The top padding is half of that and the bottom padding is zero.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding / 2, padding, 0);

		final EditText customerView = new EditText(activity);
		customerView.setHint(R.string.licence_prompt_customer);
		customerView.setInputType(InputType.TYPE_CLASS_TEXT);
		customerView.setSingleLine(true);
		layout.addView(customerView);

		final EditText licenceNumberView = new EditText(activity);
		licenceNumberView.setHint(R.string.licence_prompt_licencenumber);
		licenceNumberView.setInputType(InputType.TYPE_CLASS_TEXT);
		licenceNumberView.setSingleLine(true);
		layout.addView(licenceNumberView);

		new AlertDialog.Builder(activity)
				.setTitle(R.string.licence_prompt_title)
				.setMessage(R.string.licence_prompt_message)
				.setView(layout)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The texts are passed as typed, without trimming.
						listener.onOK(customerView.getText().toString(), licenceNumberView.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Back cancels the dialog because setCancelable is true. The Cancel button
					// dismisses rather than cancels, so onCancel runs once either way.
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				})
				.show();
	}

}
