/*
 * Contract an activity meets to use HoneywellBarcodeActivityDelegate: scan and trigger callbacks,
 * its delegate, whether it owns reader shutdown, and its reader properties.
 */
package com.tormetra.android.honeywell.app;

import com.honeywell.aidc.BarcodeReader;

import java.util.Map;

public interface IHoneywellBarcodeActivity extends BarcodeReader.BarcodeListener, BarcodeReader.TriggerListener {
	public HoneywellBarcodeActivityDelegate getHoneywellBarcodeDelegate();

	public boolean isMainActivity();

	public Map<String, Object> getBarcodeReaderProperties();

}
