/*
 * Presence scan screen that takes barcodes from key events, Bluetooth and a Honeywell scanner and
 * passes all but location codes to the inherited scan logic. A location code is refused with an
 * info dialog and an error sound, and the dialog's callback sets the inherited goBack flag.
 * Bluetooth connects in onResume and stops listening in onPause. On destroy the Honeywell delegate
 * is released and the sync service is started before the activity finishes tearing down.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.honeywell.app.HoneywellBarcodeActivityDelegate;
import com.tormetra.android.honeywell.app.IHoneywellBarcodeActivity;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.SyncApp;

import java.util.Map;

public class NfcBtMultiprocessingPresenceScanActivity extends NfcMultiprocessingPresenceScanActivity implements IWitimeBluetoothActivity, IHoneywellBarcodeActivity {

    private static final String LOGTAG = NfcBtMultiprocessingPresenceScanActivity.class.getName();

    private WitimeBluetoothActivityExtension extension;
    private HoneywellBarcodeActivityDelegate<NfcBtMultiprocessingPresenceScanActivity> honeywellBarcodeDelegate;

    private final DispatchKeyEventExtension dkeExt = new DispatchKeyEventExtension();

    @Override
    public boolean dispatchKeyEvent(KeyEvent KE) {
        int keycode = KE.getKeyCode();

        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on DOWN and UP alike, so onBackPressed runs once per press and
            // super never handles it.
            if (KE.getAction() == KeyEvent.ACTION_UP)
                onBackPressed();
            return true;
        }

        if (Utils.isDispatchKeyEventActive()) {
            // Keys not claimed by the extension still go through the normal dispatch.
            boolean handled = dkeExt.dispatchKeyEvent(KE, this::onBarcodeRead);
            return handled || super.dispatchKeyEvent(KE);
        } else {
            return super.dispatchKeyEvent(KE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        getHoneywellBarcodeDelegate().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public WitimeBluetoothActivityExtension getBluetoothExtension() {
        if(extension == null) {
            extension = new WitimeBluetoothActivityExtension(this);
        }
        return extension;
    }

    @Override
    public HoneywellBarcodeActivityDelegate getHoneywellBarcodeDelegate() {
        if(honeywellBarcodeDelegate == null) {
            honeywellBarcodeDelegate = new HoneywellBarcodeActivityDelegate<>(this);
        }
        return honeywellBarcodeDelegate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Bluetooth extension sees each result after the parent class.
        getBluetoothExtension().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBluetoothEnabled() {
        getBluetoothExtension().onBluetoothEnabled();
    }

    @Override
    public void onBluetoothNotEnabled() {
        getBluetoothExtension().onBluetoothNotEnabled();
    }

    @Override
    public void onBluetoothAborted() {
        getBluetoothExtension().onBluetoothAborted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unlisten in onPause, so Bluetooth input is only taken while the screen is
        // resumed.
        getBluetoothExtension().connect();
    }

    @Override
    public boolean isBluetoothBarcodeActive() {
        return WitimeSettings.isTimeTechniqueBarcodeActive(this);
    }

    @Override
    public void onBarcodeRead(String barcode) {
        Log.d(LOGTAG, "BARCODE: '" + barcode + "'");
        // Posting to the UI thread keeps applyBarcode and its dialogs on that thread whatever
        // thread delivered the code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyBarcode(barcode);
            }
        });
    }

    @Override
    protected void applyBarcode(String barcode) {
        // Location codes are never accepted on this screen; null and all other codes go to the
        // parent.
        if (barcode != null && BarcodeUtils.isLocationcode(barcode)) {
            Dialog.info(this, getString(R.string.not_active), getString(R.string.locationscan_not_possible),
                    () -> {
                // The flag is set from the dialog's callback, not when the code is read.
                goBack = true;
            });
                    // The error sound plays right away, alongside the dialog.
                    WiMediaPlayer.play(this, R.raw.error);
        } else {
            super.applyBarcode(barcode);
        }
    }

    @Override
    public void onWeightRead(double weightInKg) {
    }

    @Override
    protected void onPause() {
        getBluetoothExtension().unlisten();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(LOGTAG, "onDestroy");
        getHoneywellBarcodeDelegate().onDestroy();
        // Whenever onDestroy runs, the sync service is started, before super.onDestroy tears the
        // activity down.
        SyncApp.startSyncService(this);
        super.onDestroy();
    }

    @Override
    public Map<String, Object> getBarcodeReaderProperties() {
        return null; //standard parameters
    }
    @Override
    public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
        String barcode = barcodeReadEvent.getBarcodeData();
        Log.d(LOGTAG, "HONEYWELL BARCODE = " + barcode);
        // Honeywell reads are applied only while the Honeywell time setting is on; otherwise they
        // are only logged.
        if (WitimeSettings.isHoneywellTimeActive(this)) {
            applyBarcode(barcode);
        }
    }
    @Override
    public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {
        Log.d(LOGTAG, "HONEYWELL BARCODE FAILURE " + barcodeFailureEvent.toString());
    }

    @Override
    public void onTriggerEvent(TriggerStateChangeEvent triggerStateChangeEvent) {
    }

    @Override
    public boolean isMainActivity() {
        // Returning false marks this screen as not the main activity.
        return false;
    }
}
