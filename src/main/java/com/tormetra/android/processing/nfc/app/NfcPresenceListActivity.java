/*
 * Activity for a processing step that lists presences or protocol entries and records scanned NFC
 * tags or barcodes. A scan is wrapped as a Tag or Barcode and handed to the data broker with the
 * intent's processing id and apply key. The "onSelect" substep then starts with a Presence holding
 * the same value. Leaving by Home, next or direct navigation validates the list's data, logs any
 * failure and finishes with a matching result code.
 */
package com.tormetra.android.processing.nfc.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import com.tormetra.android.common.pojo.Barcode;
import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.common.pojo.Tag;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.widget.ProtocolEntryAdapter;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.ProcessingValidationException;
import com.tormetra.android.processing.widget.PresenceAdapter;

import java.util.List;

public class NfcPresenceListActivity extends NfcProcessingStepListActivity {	
	 
	private static final String LOGTAG = NfcPresenceListActivity.class.getName();

	private boolean weighingActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the list on return; null data keeps the current adapter, and data that cannot
		// be mapped sets a null adapter.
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
	// Respond to the action bar's Up/Home button
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				try {
					// Validation failure is only logged; the activity still finishes with HOME.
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
		// The substep starts whether or not the data was applied, because applyData's result is
		// not consulted here.
		applyTagOrBarcode(true, tag);
		startSubstepForScannedTag(tag);
	}

	protected void applyBarcode(String barcode) {
		applyTagOrBarcode(false, barcode);
		startSubstepForScannedBarcode(barcode);
	}

	private void applyTagOrBarcode(boolean tag, String tagOrBarcode) {
		Object dataToApply;
		// The scanned value is sent as a Tag or Barcode object rather than as a raw string.
		if(tag)
			dataToApply = new Tag(tagOrBarcode);
		else
			dataToApply = new Barcode(tagOrBarcode);
		applyData(dataToApply);
	}
	
	private void startSubstepForScannedTag(String tag) {
		Presence p = new Presence();
		p.setTag(tag);
		startSubstep("onSelect", p);
	}

	private void startSubstepForScannedBarcode(String barcode) {
		Presence p = new Presence();
		p.setBarcode(barcode);
		startSubstep("onSelect", p);
	}

	@Override
	public boolean applyData(Object data) {
		Intent intent = getIntent();
		ProcessingDataBroker dataBroker = getDataBroker();
		if(intent!=null && dataBroker!=null) {
			// The broker's result is ignored, and true is returned even with no intent, no broker
			// or a pid of 0 or less.
			long pid = intent.getLongExtra("PROCESSING_ID", 0L);
			if (pid > 0L) {
				String dataApplyKey = intent.getStringExtra("PROCESSING_DATA_APPLY_KEY");
				dataBroker.applyData(this, pid, dataApplyKey, data);
			}
		}
		return true;
	}

	@Override
	public void tagIdRead(byte[] tagId) {
		String tagIdHex = CodecUtils.toHex(tagId);
		// A null or empty hex string is ignored. createInternal is tried when the extension or the
		// processing is missing, and the tag is applied only when both then exist along with an
		// active step.
		if (tagIdHex != null && !tagIdHex.isEmpty()) {
			Log.d(LOGTAG, "tagIdRead:" + tagIdHex);
			if (getProcessingStepExtension() == null || getProcessing() == null)
				createInternal();
			if (getProcessingStepExtension() != null && getProcessing()!=null && getActiveStep() != null) {
				applyTag(tagIdHex);
			}
		}
	}

	@Override
	public void next(View view) {
		try {
			// Like direct navigation and Home, a failed validation is only logged before
			// finishing.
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
	
	private ListAdapter getListAdapterForData(Object data) {
		// The adapter is chosen by the first element's type; non-lists, empty lists and other
		// types give null.
		if (data != null && data instanceof List) {
			List<Object> l = (List<Object>) data;
			if (!l.isEmpty()) {
				if (l.get(0) instanceof Presence)
					return new PresenceAdapter(this, (List<Presence>) data);
				else if (l.get(0) instanceof ProtocolEntry)
					return new ProtocolEntryAdapter(this, (List<ProtocolEntry>) data);
			}
		}
		return null;
	}

	private Object getDataFromListAdapter() {
		ListAdapter adapter = getListAdapter();
		// Inverse of getListAdapterForData; any other adapter yields null for validate.
		if (adapter instanceof PresenceAdapter)
			return ((PresenceAdapter) adapter).getData();
		else if (adapter instanceof ProtocolEntryAdapter)
			return ((ProtocolEntryAdapter) adapter).getData();
		return null;
	}
	
	public boolean isWeighingActive() {
		return weighingActive;
	}
}
