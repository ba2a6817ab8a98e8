/*
 * Shows the person found for a scanned NFC tag or barcode as one step of a processing flow. On
 * create, intent options are read, the step's data is retrieved and, if it is a Presence, recorded
 * as the last scan and rendered with a green or red background, a photo and optional processing
 * type and correction buttons. A tag read is hex-encoded, ignored if the same code was handled
 * within the debounce window, and otherwise applied through the data broker; the Presence that
 * comes back is then shown. The last Presence is shared state read by save and correct, and both
 * clear it so it is acted on at most once. Subclasses supply the save and correction action
 * definitions.
 */
package com.tormetra.android.processing.nfc.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.pojo.Barcode;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.pojo.Tag;
import com.tormetra.android.common.util.ActivityPostCalls;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.nfc.NfcAppCompatToolbarActivity;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.IProcessingStepActivity;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.R;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.app.ProcessingStepExtension;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;

public abstract class NfcPresenceScanActivity extends NfcAppCompatToolbarActivity implements IProcessingStepActivity {

	private static final String LOGTAG = NfcPresenceScanActivity.class.getName();

	/**
	 * Created in createInternal; supplies the processing, data broker and active steps, so it must
	 * exist before retrieveData or any scan is handled.
	 */
	protected ProcessingStepExtension<NfcPresenceScanActivity> extension;
	private boolean applyActive;
	private boolean navigationActive = true;
	private boolean weighingActive = false;
	/**
	 * When true, the processing type button stays hidden; applyTagOrBarcode resets it on every
	 * scan.
	 */
	private boolean listItemClicked = false;
	private boolean processingtypeActive = false;
	private boolean processingtypeClicked = false;
	/**
	 * When true, a pending Presence is saved before the next scan is applied and before going
	 * back.
	 */
	protected boolean correctionActive;
	private String processingtypePrefix;
	private String processingtypeLabelRetrieveKey;
	/**
	 * Milliseconds after each rendered Presence before the activity goes back; zero or less
	 * disables it.
	 */
	protected long goBackDelay = 0;
	/**
	 * Number of go-back timers still pending; only the timer that brings it to zero finishes the
	 * activity.
	 */
	protected long goBackDelayCallCnt = 0;
	/**
	 * Cleared by correct so that pending go-back timers no longer finish the activity.
	 */
	protected boolean goBack = true;
	/**
	 * Sent to the data broker as the third retrieve parameter, as the string "true" or "false".
	 */
	protected boolean multiprocessing;

	/**
	 * Presence waiting for save or correct; both set it back to null once they have used it.
	 */
	private Presence lastPresence;
	private boolean lastScanWasTag;
	private String lastTag;
	private String lastBarcode;
	private long lastScantime=0L;
	/**
	 * Debounce window: a repeat of the last code within this many milliseconds is ignored.
	 */
	private long minMillisBetweenScansOfSameTagOrBarcode = 2000L;

	/**
	 * Set by onRestart so that onResume fetches the last scanned code again.
	 */
	private boolean refreshData=false;

	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		createInternal();

	}

	/**
	 * Also called from tagIdRead when the extension or its processing is missing. The extension
	 * must be built before retrieveData, and the layout must be set before applyDataToGui looks up
	 * views.
	 */
	protected void createInternal(){
        extension = new ProcessingStepExtension<NfcPresenceScanActivity>(this);

        setContentView(R.layout.activity_nfcpresencescan);

        readOptions();

        Object data = retrieveData();

		// Only a Presence updates the last scan; any other data goes to applyDataToGui, which
		// ignores it.
		if (data != null){
			if (data instanceof Presence){
				Presence p = (Presence) data;
				setLastScan(p);
			}
		}

		applyDataToGui(data);
	}

	/**
	 * Does nothing unless data is a Presence, so callers may pass null.
	 */
	private void applyDataToGui(Object data){

		if (data != null) {

			if (data instanceof Presence) {

                Presence p = (Presence) data;

                String pName = p.getName();
                String pDesc = p.getDescription();
                pDesc = CodecUtils.encodingHack(pDesc);
				String ptypeDesc = p.getProcessingtype_description();

                TextView nameDisplay = (TextView) findViewById(R.id.textName);
                TextView descriptionDisplay = (TextView) findViewById(R.id.textDescription);
				TextView ptypeDisplay = (TextView) findViewById(R.id.textProcessingtype);

				ImageView photoView = (ImageView) findViewById(R.id.photoView);
				Button correctionButton = (Button) findViewById(R.id.correction_button);

				boolean showProcessingtype = false;

				if (pName != null && pName.length() > 0){
                    nameDisplay.setText(pName);
                } else {
                    nameDisplay.setText(R.string.unknown_person_genderboth);
                }

				// Green needs both a non-empty description and isPresent(); for example, a present
				// person with an empty description still gets red. Only the green case allows the
				// processing type button.
				int backgroundColor = Color.RED;

                if (pDesc != null && pDesc.length() > 0){
					descriptionDisplay.setText(pDesc);
					if (p.isPresent()){
						backgroundColor = Color.GREEN;
						showProcessingtype = true;
					} else {
						backgroundColor = Color.RED;
					}
                } else {
					descriptionDisplay.setText("");
					backgroundColor = Color.RED;
                }

				getWindow().getDecorView().setBackgroundColor(backgroundColor);

				if ( ptypeDesc != null && ptypeDesc.length() > 0){
					ptypeDisplay.setText(ptypeDesc);
				} else {
					ptypeDisplay.setText("");
				}

				byte[] photo = p.getPhoto();
                if (photo != null && photo.length > 0){
                    ByteArrayInputStream imageStream = new ByteArrayInputStream(photo);
                    Bitmap image = BitmapFactory.decodeStream(imageStream);
					photoView.setImageBitmap(image);
                } else {
					photoView.setImageResource(R.drawable.passfoto);
                }

				Button ptypeButton = (Button) findViewById(R.id.processingtype_button);

				// The button is shown only if neither click flag is set, the background is green
				// and the option is on. The label is the prefix plus a space plus the retrieved
				// label data: prefix "Type" and data "A" give "Type A"; with no prefix the label
				// is " A".
				if (!listItemClicked && !processingtypeClicked && showProcessingtype && processingtypeActive){
					String label = "";
					if (processingtypePrefix != null){
						label += processingtypePrefix;
					}
					if (processingtypeLabelRetrieveKey != null){
						ProcessingDataBroker dataBroker = extension.getDataBroker();
						long id = extension.getProcessing().getId();
						Object labelData = dataBroker.retrieveData(this, id, processingtypeLabelRetrieveKey, null, null);
						if (labelData != null){
							label += " " + labelData.toString();
						}
					}

					ptypeButton.setText(label);
					ptypeButton.setVisibility(View.VISIBLE);
				} else {
					ptypeButton.setVisibility(View.GONE);
				}

				if (correctionActive && !processingtypeClicked){
					correctionButton.setVisibility(View.VISIBLE);
				} else {
					correctionButton.setVisibility(View.GONE);
				}

				// Every rendering schedules its own timer, so quick repeated scans stack up; the
				// counter in goBackAfterDelay makes only the last one finish.
				if (goBackDelay > 0) {
					goBackAfterDelay(goBackDelay);
				}

			}
		}
		
	}

	/**
	 * Reads additional activity options from intent
	 */
	@SuppressLint("NewApi")
	protected void readOptions(){

		// All options arrive as string extras, and a missing extra keeps the field's default.
		// Boolean.parseBoolean gives true only for "true" in any case, and Long.parseLong throws
		// NumberFormatException on non-numeric text.
		Intent intent = getIntent();

		if (intent != null) {

			String s;

			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_APPLY_ACTIVE");
			if ( s != null){
				applyActive = Boolean.parseBoolean(s);
			}

			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_NAVIGATION_INACTIVE");
			if ( s != null){
				// The extra has the opposite sense, so "true" turns navigation off.
				navigationActive = ! Boolean.parseBoolean(s);
			}

			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_GO_BACK_DELAY");
			if ( s != null){
				goBackDelay = Long.parseLong(s);
			}

			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_LIST_ITEM_CLICKED");
			if ( s != null){
				listItemClicked = Boolean.parseBoolean(s);
			}

			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_PROCESSINGTYPE_ACTIVE");
			if ( s != null){
				processingtypeActive = Boolean.parseBoolean(s);
			}

			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_PROCESSINGTYPE_PREFIX");
			if ( s != null){
				processingtypePrefix = s;
			}

			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_PROCESSINGTYPE_LABEL_RETRIEVE_KEY");
			if ( s != null){
				processingtypeLabelRetrieveKey = s;
			}

			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_CORRECTION_ACTIVE");
			if ( s != null){
				correctionActive = Boolean.parseBoolean(s);
			}

		}

	}

	@Override
	public void onStop(){
		super.onStop();
		// The hook class is instantiated by reflection with its no-arg constructor on every stop.
		// Any failure, including a class that is not an ActivityPostCalls, is only logged.
		if (extension != null && extension.getProcessing() != null){
			if (extension.getProcessing().getActivityPostCallsClass() != null){
				try {
					ActivityPostCalls hook = (ActivityPostCalls) extension.getProcessing().getActivityPostCallsClass().newInstance();
					hook.onStop(this);
				} catch (Exception e) {
					Log.e(LOGTAG, "", e);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only when the activity returns from being stopped, not on its first
		// start, so the first resume does not reload.
		refreshData = true;
	}

	@Override
	protected void onResume(){
		super.onResume();
		if (extension != null){
			if (extension.getProcessing() != null){
				// Reloads before the hook runs, so the hook sees the refreshed screen.
				if (refreshData){
					reloadData();
				}
				if (extension.getProcessing().getActivityPostCallsClass() != null){
					try {
						ActivityPostCalls hook = (ActivityPostCalls) extension.getProcessing().getActivityPostCallsClass().newInstance();
						hook.onResume(this);
					} catch (Exception e) {
						Log.e(LOGTAG, "", e);
					}
				}
			}
		}
	}


	@Override
	public void onBackPressed() {
		// Back saves the pending Presence only when correction is active.
		finish(ResultCodes.PREVIOUS, correctionActive);
	}

	public void previous(View button){
		finish(ResultCodes.PREVIOUS, correctionActive);
	}

	public void apply(View button){
	}

	public void next(View button){
	}

	/**
	 * Applies the given data via the data broker and finishes the activity
	 * @param selectedReading You may pass null, too
	 */
	@Override
	public boolean applyData(Object selectedReading) {

		// The result is OK only if the intent carries a positive PROCESSING_ID and a positive
		// PROCESSING_STEP_INDEX, so step index 0 counts as missing. Otherwise nothing is applied
		// and CANCELED is returned; in both cases the activity finishes and true is returned.
		int resultCode = ResultCodes.CANCELED;

		Intent returnIntentNotUsedInProcessing = new Intent();
		Intent intent = getIntent();
		if (intent != null && extension.getDataBroker() != null){
			long processingId = intent.getLongExtra("PROCESSING_ID", 0L);
			if (processingId > 0L){
				int processingStepIndex = intent.getIntExtra("PROCESSING_STEP_INDEX", 0);
				if (processingStepIndex > 0){
					String dataApplyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");
					extension.getDataBroker().applyData(this, processingId, dataApplyKey, selectedReading);
					resultCode = ResultCodes.OK;
				}
			}
		}

		setResult(resultCode, returnIntentNotUsedInProcessing);
		finish();

		return true;
	}

	@Override
	public void tagIdRead(byte[] tagId) {
		// Empty or null hex text is ignored.
		String tagIdAsHex = CodecUtils.toHex(tagId);
		Log.d(LOGTAG, "tag " + tagIdAsHex + " read");
		if (tagIdAsHex != null && ! tagIdAsHex.isEmpty()){
			// Rebuilds the screen, including the content view, when a tag arrives before the step
			// state exists.
			if (extension == null || extension.getProcessing() == null){
				createInternal();
			}
			if ( ! wasScannedRecently(tagIdAsHex)){
				applyTag(tagIdAsHex);
			}
		}
	}

	/**
	 * Compares only against the kind of the last scan: after a tag scan, a barcode equal to
	 * lastBarcode gives false. A null code always gives false.
	 */
	protected boolean wasScannedLast(String code){

		boolean isCorrectTagOrBarcode = false;

		if (lastScanWasTag){
			if (code != null && lastTag != null && code.equals(lastTag)){
				isCorrectTagOrBarcode = true;
			}
		} else {
			if (code != null && lastBarcode != null && code.equals(lastBarcode)){
				isCorrectTagOrBarcode = true;
			}
		}

		return isCorrectTagOrBarcode;

	}

	/**
	 * Only the same code as the last scan can count as recent. For example, with lastScantime
	 * 10000 and a 2000 ms window, a repeat at 11500 is ignored (11500 < 12000), and a repeat at
	 * 12000 is applied. The time starts when setLastScan ran, not when the previous scan arrived.
	 */
	private boolean wasScannedRecently(String code){

		boolean wasScannedRecently = false;

		if (minMillisBetweenScansOfSameTagOrBarcode > 0) {

			boolean isCorrectTagOrBarcode = false;

			if (lastScanWasTag) {
				if (code != null && lastTag != null && code.equals(lastTag)) {
					isCorrectTagOrBarcode = true;
				}
			} else {
				if (code != null && lastBarcode != null && code.equals(lastBarcode)) {
					isCorrectTagOrBarcode = true;
				}
			}

			if (isCorrectTagOrBarcode) {

				long currentTimeUTC = DatetimeUtils.currentTimeMillisUTC();

				wasScannedRecently = currentTimeUTC < lastScantime + minMillisBetweenScansOfSameTagOrBarcode;

			}

		}

		if (wasScannedRecently) {

			if (lastScanWasTag){
				Log.d(LOGTAG, "tag " +  code + " was scanned recently");
			} else {
				Log.d(LOGTAG, "barcode " +  code + " was scanned recently");
			}

		}

		return wasScannedRecently;

	}

	protected void applyTag(String tagId){
		applyTagOrBarcode(true, tagId);
	}

	protected void applyBarcode(String barcode){
		applyTagOrBarcode(false, barcode);
	}

	private void applyTagOrBarcode(boolean isTag, String tagOrBarcode){

		// Saves the previous Presence first, because setLastScan below replaces lastPresence.
		if (correctionActive){
			save();
		}

		// Resets both click flags so the processing type button can appear again for the new
		// person.
		listItemClicked = false;
		processingtypeClicked = false;

		Intent intent = getIntent();

		long processingId = extension.getProcessing().getId();

		String dataApplyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");

		Object dataToApply;
		if (isTag){
			dataToApply = new Tag(tagOrBarcode);
		} else {
			dataToApply = new Barcode(tagOrBarcode);
		}

		ProcessingDataBroker dataBroker = extension.getDataBroker();
		dataBroker.applyData(this, processingId, dataApplyKey, dataToApply);

		String dataRetrieveKey = intent.getStringExtra("PROCESSING_DATA_RETRIEVE_KEY");
		String[] dataRetrieveParamKeys = intent.getStringArrayExtra("PROCESSING_DATA_RETRIEVE_PARAM_KEYS");

		Object data;
		if (isTag){
			// The retrieve parameters are ordered tag, barcode, multiprocessing, and the unused
			// slot is null.
			data = dataBroker.retrieveData(this, processingId, dataRetrieveKey, dataRetrieveParamKeys, new String[]{tagOrBarcode, null, multiprocessing + ""});
		} else {
			data = dataBroker.retrieveData(this, processingId, dataRetrieveKey, dataRetrieveParamKeys, new String[]{null, tagOrBarcode, multiprocessing + ""});
		}

		// setLastScan reads fields from it, so the broker must return a non-null Presence here.
		Presence presence = (Presence) data;

		setLastScan(presence);

		applyDataToGui(data);

	}

	/**
	 * Queries again for the last tag or barcode, with the same parameter layout as
	 * applyTagOrBarcode, so data changed while stopped is shown.
	 */
	private void reloadData(){

		Intent intent = getIntent();

		long processingId = extension.getProcessing().getId();
		ProcessingDataBroker dataBroker = extension.getDataBroker();
		String dataRetrieveKey = intent.getStringExtra("PROCESSING_DATA_RETRIEVE_KEY");
		String[] dataRetrieveParamKeys = intent.getStringArrayExtra("PROCESSING_DATA_RETRIEVE_PARAM_KEYS");

		Object data;
		if (lastScanWasTag){
			data = dataBroker.retrieveData(this, processingId, dataRetrieveKey, dataRetrieveParamKeys, new String[]{lastTag, null, multiprocessing + ""});
		} else {
			data = dataBroker.retrieveData(this, processingId, dataRetrieveKey, dataRetrieveParamKeys, new String[]{null, lastBarcode,  multiprocessing + ""});
		}

		Presence presence = (Presence) data;

		setLastScan(presence);

		applyDataToGui(presence);

	}

	/**
	 * A non-empty tag marks the scan as a tag scan even when a barcode is also set. Both codes are
	 * stored, and the time is taken in UTC milliseconds.
	 */
	private void setLastScan(Presence presence){

		lastPresence = presence;

		String tag = presence.getTag();
		String barcode = presence.getBarcode();

		boolean isTag = (tag != null && tag.length() > 0);

		lastTag = tag;
		lastBarcode = barcode;
		lastScanWasTag = isTag;
		lastScantime = DatetimeUtils.currentTimeMillisUTC();

	}

	/**
	 * Called in case automatic go back to previous activity is activated
	 * @param delay Delay in millis after which the activity is finished
	 */
	public void goBackAfterDelay(long delay){
		goBackDelayCallCnt++; // prevents multiple finishes of activity if this method is triggered several times
		// The task cancels its own Timer to end the timer thread, and it finishes on the UI
		// thread. Example with a 3000 ms delay: scans at 0 s and 1 s raise the count to 2; at 3 s
		// it drops to 1 and nothing happens; at 4 s it reaches 0 and the activity finishes, unless
		// correct has cleared goBack.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				t.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						goBackDelayCallCnt--;
						if (goBackDelayCallCnt <= 0 && NfcPresenceScanActivity.this.goBack){
							finish(ResultCodes.PREVIOUS, correctionActive);
						}
					}
				});
			}

		}, delay);

	}


	@Override
	public void activationCancelled() {
		// Finishes without setting a result.
		finish();
	}

	@Override
	public Object retrieveData() {
		return ProcessingUtils.retrieveData(this, extension.getDataBroker());
	}

	@Override
	public void validate(Object data) throws ProcessingValidationException {
	}

	/**
	 * With save true, the pending Presence is saved before the result is set, and the intent is
	 * null.
	 */
	protected void finish(int resultCode, boolean save){

		if (save){
			save();
		}

		finish(resultCode, null);

	}

	protected void finish(int resultCode, Intent intent){
		setResult(resultCode, intent);
		finish();
	}

	@Override
	public Processing getProcessing() {
		return extension.getProcessing();
	}

	@Override
	public ProcessingStep getActiveStep() {
		return extension.getActiveStep();
	}

	@Override
	public ProcessingStep getActiveSubstep() {
		return extension.getActiveSubstep();
	}

	public void changeLocale(String[] localeStringParts) {
		extension.changeLocale(localeStringParts);
	}

	public boolean isWeighingActive(){
		return weighingActive;
	}

	public void processingtype(View view){
		ProcessingStep activeSubstep = getActiveSubstep();
		// Only acts when the active substep defines "onProcessingtype"; otherwise the click is
		// ignored.
		if (activeSubstep != null && activeSubstep.hasSubstep("onProcessingtype")) {

			if (correctionActive){
				save();
			}

			processingtypeClicked = true;
			Processing processing = getProcessing();
			processing.onStepAction(this, activeSubstep, "onProcessingtype", null);

			// Passes false because the pending Presence was already saved above when correction is
			// active.
			finish(ResultCodes.PREVIOUS, false);

		}
	}

	public void correct(View view){

		if (lastPresence != null){

			// Stops pending go-back timers from closing the screen before the dialog has been
			// shown.
			goBack = false;

			ProcessingActionDefinition correctionActionDefinition = getCorrectionActionDefinition();
			if (correctionActionDefinition != null){
				ProcessingAction action = ProcessingUtils.getProcessingAction(correctionActionDefinition);
				action.doAction(correctionActionDefinition, this, extension.getProcessing(), lastPresence);
			}

			String title = getString(R.string.reverse_entry_done);
			String message = lastPresence.getName();

			// The message names the record that was not made: start if the person was present, end
			// otherwise.
			if (lastPresence.isPresent()){
				message = message + " " + getString(R.string.reverse_entry_timerecord_start_not_done);
			} else {
				message = message + " " + getString(R.string.reverse_entry_timerecord_end_not_done);
			}




			// Cleared so that a later save or correct does not act on this Presence again.
			lastPresence = null;

			Button processingtypeButton = (Button) findViewById(R.id.processingtype_button);
			Button correctionButton = (Button) findViewById(R.id.correction_button);
			// INVISIBLE hides both buttons but keeps their layout space.
			processingtypeButton.setVisibility(View.INVISIBLE);
			correctionButton.setVisibility(View.INVISIBLE);

			final AlertDialog dialog = Dialog.info(this, title, message);

			final Timer t = new Timer();
			t.schedule(new TimerTask() {

				@Override
				public void run() {
					t.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// A failed dismiss is ignored so that the finish below still runs 3000
							// ms after the dialog appears.
							try {
								dialog.dismiss();
							} catch (Exception e){

							}

							finish(ResultCodes.PREVIOUS, false);
						}
					});
				}

			}, 3000);

		}

	}


	/**
	 * A null definition makes correct skip the action but still show the dialog; a null save
	 * definition makes save only clear the pending Presence.
	 */
	protected abstract ProcessingActionDefinition getCorrectionActionDefinition();
	protected abstract ProcessingActionDefinition getSaveActionDefinition();


	/**
	 * Runs the subclass save action on the pending Presence and then clears it. A scan followed by
	 * back therefore saves once, and it is a no-op when nothing is pending.
	 */
	protected void save(){

		if (lastPresence != null){

			ProcessingActionDefinition saveActionDefinition = getSaveActionDefinition();

			if (saveActionDefinition != null){
				ProcessingAction action = ProcessingUtils.getProcessingAction(saveActionDefinition);
				action.doAction(saveActionDefinition, this, extension.getProcessing(), lastPresence);
			}

			lastPresence = null;

		}

	}


}
