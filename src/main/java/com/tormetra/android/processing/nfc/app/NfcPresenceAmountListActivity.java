/*
 * Activity for a processing step that lists presence amounts or protocol entries and records NFC
 * tags, barcodes, weights and locations into the running processing. Each input becomes a
 * PresenceAmount, stamped with the preset location when one exists, and applyData hands it to the
 * data broker using the processing id and apply key from the launching intent. The "onSelect"
 * substep starts only when the broker accepts the data. Leaving by Home, next or direct navigation
 * first validates the list's data, logs any failure and then finishes with a matching result code.
 */
package com.tormetra.android.processing.nfc.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import com.tormetra.android.common.poji.ProtocolEntryEditor;
import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.widget.ProtocolEntryAdapter;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.action.ProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.widget.PresenceAmountAdapter;

import java.util.List;
import java.util.Properties;

public class NfcPresenceAmountListActivity extends NfcProcessingStepListActivity implements ProtocolEntryEditor {
	
	protected static final String LOGTAG = NfcPresenceAmountListActivity.class.getName();

	/**
	 * Set by readOptions from intent extras; they stay false when the extras are absent.
	 */
	protected boolean editActive = false;
	protected boolean weighingActive = false;
	protected boolean locationActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the list after returning to the activity. A null result keeps the current
		// adapter, while data that getListAdapterForData cannot map sets a null adapter.
		Object data = retrieveData();
		if (data != null) {
			ListAdapter adapter = getListAdapterForData(data);
			setListAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ProcessingStep step = getActiveSubstepOrStep();
		if (step != null) {
			String nfcTag = step.getActivityClassOptions().getProperty("NFCTAG");
			// An empty tag is ignored; a non-empty one is removed from the step options before it
			// is applied.
			if (nfcTag != null && nfcTag.length() > 0) {
				step.getActivityClassOptions().remove("NFCTAG");
				applyTag(nfcTag);
			}
		}
	}

	@Override
	protected void readOptions() {
		super.readOptions();
		Intent intent = getIntent();
		if (intent != null) {
			// Values are strings parsed with Boolean.parseBoolean, so anything but "true" in any
			// case gives false; a missing extra keeps the current value.
			String s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_EDIT_ACTIVE");
			if (s != null)
				editActive = Boolean.parseBoolean(s);
			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_WEIGHING_ACTIVE");
			if (s != null)
				weighingActive = Boolean.parseBoolean(s);
			s = intent.getStringExtra("PROCESSING_ACTIVITY_OPTION_LOCATION_ACTIVE");
			if (s != null)
				locationActive = Boolean.parseBoolean(s);
		}
	}

	@Override
	// Respond to the action bar's Up/Home button
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				try {
					// A failed validation does not block leaving: it is only logged, and the
					// activity still finishes with HOME.
					validate(getDataFromListAdapter());
				} catch (ProcessingValidationException e) {
					Log.w(LOGTAG, "validation failed: " + e.getMessage());
				}
				finish(ResultCodes.HOME);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void applyTag(String tag) {
		// The substep starts only when the broker accepted the data; a rejected or unapplied scan
		// starts nothing.
		if(applyTagOrBarcode(true, tag))
			startSubstepForScannedTag(tag);
	}

	protected void applyBarcode(String barcode) {
		if(applyTagOrBarcode(false, barcode))
			startSubstepForScannedBarcode(barcode);
	}

	/**
	 * @param tag true if tag, otherwise barcode.
	 * @param tagOrBarcode tag or barcode respectively  
	 * @return true if the data was applied
	 */
	protected boolean applyTagOrBarcode(boolean tag, String tagOrBarcode) {
		PresenceAmount dataToApply = new PresenceAmount();
		if(tag)
			dataToApply.setTag(tagOrBarcode);
		else
			dataToApply.setBarcode(tagOrBarcode);

		// The preset location is stamped before applying, so the broker receives it together with
		// the scanned value.
		maybePresetLocation(dataToApply);
		
		return applyData(dataToApply);
	}

	protected void applyWeight(double weight) {
		PresenceAmount dataToApply = new PresenceAmount();
		dataToApply.setWeight(weight);

		maybePresetLocation(dataToApply);

		if(applyData(dataToApply))
			startSubstepForWeight();
	}

	protected void applyLocation(long locationId, String locationDescription) {
		// With a preset location active, manual location input is dropped: nothing is applied and
		// no substep starts.
		if(!isLocationPreset()) {
			PresenceAmount dataToApply = new PresenceAmount();
			dataToApply.setLocation_id(locationId);
			if(applyData(dataToApply))
				startSubstepForLocation();
		}
	}

	/**
	 * Returns true if preset location is used. Will be checked before applying
	 * location. In that case location will not be applied.  
	 * @return true if a preset location id is defined
	 */
	public boolean isLocationPreset() {
		// This class's getPresetLocationId returns 0L, so this is false unless that method is
		// overridden.
		return getPresetLocationId() > 0;
	}
	
	/**
	 * Returns preset location id or 0L (not defined / location preset not active).
	 * @return the preset location id
	 */
	public long getPresetLocationId() {
		// Override to supply a positive id; 0L turns presetting off.
		return 0L;
	}

	public void maybePresetLocation(PresenceAmount presenceAmount) {
		long locId = getPresetLocationId();
		// Only positive ids are stamped; 0 or negative values leave the location untouched.
		if(locId > 0)
			presenceAmount.setLocation_id(locId);
	}

	@Override
	public boolean applyData(Object data) {
		Intent intent = getIntent();
		ProcessingDataBroker dataBroker = getDataBroker();
		if(intent!=null && dataBroker!=null) {
			// Example: with no PROCESSING_ID extra, pid is 0, nothing is applied and false is
			// returned. A missing apply key is passed on as null.
			long pid = intent.getLongExtra("PROCESSING_ID", 0L);
			if (pid > 0L) {
				String dataApplyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");
				return dataBroker.applyData(this, pid, dataApplyKey, data);
			}
		}
		return false;
	}

	@Override
	public void tagIdRead(byte[] tagId) {
		String tagIdHex = CodecUtils.toHex(tagId);
		// A null or empty hex string from the tag bytes is ignored.
		if (tagIdHex != null && !tagIdHex.isEmpty()) {
			Log.d(LOGTAG, "tagIdRead:" + tagIdHex);
			// When the extension or the processing is missing, createInternal is tried first; the
			// tag is applied only if both then exist together with an active step, otherwise it is
			// dropped.
			if (getProcessingStepExtension() == null || getProcessing() == null)
				createInternal();
			if (getProcessingStepExtension() != null && getProcessing()!=null && getActiveStep() != null) {
				applyTag(tagIdHex);
			}
		}
	}

	protected void startSubstepForScannedTag(String tag) {
		PresenceAmount p = new PresenceAmount();
		p.setTag(tag);
		Properties options = new Properties();
		// Every substep start here passes the read-only option as "false". Tag and barcode starts
		// also pass a PresenceAmount holding the scanned value, while the weight and location
		// starts pass null data.
		options.put("PROCESSING_ACTIVITY_OPTION_RATING_READONLY", "false");
		startSubstep("onSelect", options, p);
	}

	protected void startSubstepForScannedBarcode(String barcode) {
		PresenceAmount p = new PresenceAmount();
		p.setBarcode(barcode);
		Properties options = new Properties();
		options.put("PROCESSING_ACTIVITY_OPTION_RATING_READONLY", "false");
		startSubstep("onSelect", options, p);
	}
	
	protected void startSubstepForWeight() {
		Properties options = new Properties();
		options.put("PROCESSING_ACTIVITY_OPTION_RATING_READONLY", "false");
		startSubstep("onSelect", options, null);
	}

	protected void startSubstepForLocation() {
		Properties options = new Properties();
		options.put("PROCESSING_ACTIVITY_OPTION_RATING_READONLY", "false");
		startSubstep("onSelect", options, null);
	}

	@Override
	public void next(View view) {
		try {
			validate(getDataFromListAdapter());
		} catch (ProcessingValidationException e) {
			Log.w(LOGTAG, "validation failed: " + e.getMessage());
		}
		finish(ResultCodes.NEXT);
	}

	@Override
	public void directNavigation(View view) {
		try {
			validate(getDataFromListAdapter());
		} catch (ProcessingValidationException e) {
			Log.w(LOGTAG, "validation failed: " + e.getMessage());
		}
		finish(ResultCodes.DIRECT);
	}

	protected ListAdapter getListAdapterForData(Object data) {
		// The adapter is chosen by the type of the first element. Example: a list starting with a
		// PresenceAmount gets a PresenceAdapter-style PresenceAmountAdapter. Non-lists, empty
		// lists or other element types give null.
		if (data != null && data instanceof List) {
			List<Object> l = (List<Object>) data;
			if (!l.isEmpty()) {
				if (l.get(0) instanceof PresenceAmount) {
					return new PresenceAmountAdapter(this, (List<PresenceAmount>) data);
				} else if (l.get(0) instanceof ProtocolEntry) {
					// Only with editActive do protocol entries get an edit listener, which routes
					// to edit.
					if(editActive)
					return new ProtocolEntryAdapter(this, (List<ProtocolEntry>) data, new ProtocolEntryAdapter.EditListener() {
						@Override
						public void onEdit(ProtocolEntry protocolEntry) {
							edit(protocolEntry);
						}
					});
					else
						return new ProtocolEntryAdapter(this, (List<ProtocolEntry>) data);
				}
			}
		}
		return null;
	}

	protected Object getDataFromListAdapter() {
		ListAdapter adapter = getListAdapter();
		// Inverse of getListAdapterForData; any other adapter gives null, and that null is what
		// validate receives.
		if (adapter instanceof PresenceAmountAdapter)
			return ((PresenceAmountAdapter) adapter).getData();
		else if (adapter instanceof ProtocolEntryAdapter)
			return ((ProtocolEntryAdapter) adapter).getData();
		return null;
	}

	@Override
	public void edit(ProtocolEntry protocolEntry) {
		// Needs an active step. Runs that step's "onEdit" action on the entry, then finishes with
		// CURRENT.
		ProcessingActionDefinition actionDef = getActiveStep().getActionDefinition("onEdit");
		ProcessingAction action = ProcessingUtils.getProcessingAction(actionDef);
		action.doAction(actionDef, this, getProcessing(), protocolEntry);
		finish(ResultCodes.CURRENT);
	}
	
	public boolean isWeighingActive() {
		return weighingActive;
	}
	
	public boolean isLocationActive() {
		return locationActive;
	}

	public void setLocationActive(boolean locationActive) {
		this.locationActive = locationActive;
	}

	protected void vibrateShort() {
		// A single 300 ms pulse.
		vibrate(300L);
	}

	protected void vibrateFinish() {
		// Both vibrate helpers do nothing when the service is unavailable or the device has no
		// vibrator.
		Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		if(vibrator!=null && vibrator.hasVibrator()) {
			// alternating off/on durations in ms, played once
			long pattern[] = {0, 200, 100, 200, 100, 200, 100, 200, 100};
			vibrator.vibrate(pattern, -1);
		}
	}

	protected void vibrate(long millis) {
		Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		if(vibrator!=null && vibrator.hasVibrator())
			vibrator.vibrate(millis);
	}
}
