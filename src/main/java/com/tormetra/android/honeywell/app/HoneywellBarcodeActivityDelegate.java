/*
 * Connects an activity that implements IHoneywellBarcodeActivity to the one Honeywell barcode
 * reader held by HoneywellUtils. The activity passes its window-focus and destroy events to this
 * delegate. When the window gains focus, the delegate registers itself as barcode and trigger
 * listener and pushes reader properties; when focus is lost, it unregisters. Reader callbacks are
 * re-posted through runOnUiThread to the matching activity methods. On destroy, only the activity
 * whose isMainActivity returns true closes the shared manager and reader.
 */
package com.tormetra.android.honeywell.app;

import android.app.Activity;

import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.tormetra.android.honeywell.util.HoneywellUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * T must be both an Activity, for runOnUiThread, and an IHoneywellBarcodeActivity, for the scan
 * callbacks, the properties and the main-activity flag.
 */
public class HoneywellBarcodeActivityDelegate<T extends Activity & IHoneywellBarcodeActivity> implements BarcodeReader.BarcodeListener, BarcodeReader.TriggerListener {

	private static final String LOGTAG = HoneywellBarcodeActivityDelegate.class.getName();
	private T activity;

	public HoneywellBarcodeActivityDelegate(T activity){
		this.activity = activity;
	}

	/**
	 * If the reader is still being created, the callback runs later, when creation finishes.
	 * Because HoneywellUtils keeps one barcode listener slot and one trigger listener slot,
	 * registering here replaces whatever delegate registered before.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if(HoneywellUtils.isHoneywellDevice()) {
			HoneywellUtils.getBarcodeReader(activity, new HoneywellUtils.BarcodeReaderCallback() {
				@Override
				public void onBarcodeReaderAvailable(BarcodeReader barcodeReader) {
					// barcodeReader is null when creation or claim failed; setListeners,
					// setProperties and removeListeners all skip a null reader.
					if (hasFocus) {
						setListeners(barcodeReader);
						setProperties(barcodeReader);
					} else {
						removeListeners(barcodeReader);
					}
				}
			});
		}
	}

	/**
	 * Re-posts the event to the UI thread so the activity can touch views directly in its handler.
	 */
	@Override
	public void onBarcodeEvent(final BarcodeReadEvent barcodeReadEvent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onBarcodeEvent(barcodeReadEvent);
			}
		});
	}

	@Override
	public void onFailureEvent(final BarcodeFailureEvent barcodeFailureEvent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onFailureEvent(barcodeFailureEvent);
			}
		});
	}

	@Override
	public void onTriggerEvent(final TriggerStateChangeEvent triggerStateChangeEvent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onTriggerEvent(triggerStateChangeEvent);
			}
		});
	}

	public void onDestroy() {
		if(HoneywellUtils.isHoneywellDevice()) {
			HoneywellUtils.getBarcodeReader(activity, new HoneywellUtils.BarcodeReaderCallback() {
				@Override
				public void onBarcodeReaderAvailable(BarcodeReader barcodeReader) {
					// Other activities leave the reader open, so it stays claimed while other
					// screens still use it.
					if (barcodeReader != null && activity.isMainActivity()) {
						HoneywellUtils.closeManagerAndBarcodeReader();
					}
				}
			});
		}
	}

	private void setListeners(BarcodeReader barcodeReader) {
		if(barcodeReader!=null){
			HoneywellUtils.setBarcodeListener(barcodeReader, this);
			HoneywellUtils.setTriggerListener(barcodeReader, this);
		}
	}

	/**
	 * Removes the listeners directly on the reader, not through HoneywellUtils, so its static
	 * slots still hold this delegate until the next setBarcodeListener or setTriggerListener call
	 * replaces it.
	 */
	private void removeListeners(BarcodeReader barcodeReader) {
		if(barcodeReader!=null){
			barcodeReader.removeBarcodeListener(this);
			barcodeReader.removeTriggerListener(this);
		}
	}

	/**
	 * A non-empty activity map is used as given, and the defaults are not merged into it. For
	 * example, a map with only DEC_QR_ENABLED leaves every default key out. A null or empty map
	 * falls back to the defaults.
	 */
	private void setProperties(BarcodeReader barcodeReader) {
		if(barcodeReader!=null) {
			Map<String, Object> props = activity.getBarcodeReaderProperties();
			if(props==null || props.isEmpty()){
				props = getDefaultBarcodeReaderProperties();
			}
			barcodeReader.setProperties(props);
		}
	}

	/**
	 * The keys are reader property names passed unchanged to BarcodeReader.setProperties. The
	 * values mix Boolean, String and Integer.
	 */
	public Map<String, Object> getDefaultBarcodeReaderProperties(){
		Map<String, Object> props = new HashMap<>();
		// Set Symbologies On/Off
		props.put("TRIG_CONTROL_MODE", "autoControl");
		props.put("DEC_CODE128_ENABLED", true);
		props.put("DEC_GS1_128_ENABLED", true);
		props.put("DEC_QR_ENABLED", true);
		props.put("DEC_CODE39_ENABLED", true);
		props.put("DEC_DATAMATRIX_ENABLED", true);
		props.put("DEC_UPCA_ENABLE", true);
		props.put("DEC_EAN13_ENABLED", false);
		props.put("DEC_AZTEC_ENABLED", false);
		props.put("DEC_CODABAR_ENABLED", false);
		props.put("DEC_I25_ENABLED", false);
		props.put("DEC_PDF417_ENABLED", false);
		// Set Max Code 39 barcode length
		props.put("DEC_CODE39_MAX_LENGTH", 10);
		// Turn on window mode decoding
		props.put("DEC_WINDOW_MODE", true);
		// Enable bad read response
		props.put("NTF_BAD_READ_ENABLED", true);
		return props;
	}

}
