/*
 * Extends the NFC presence list with a Bluetooth connection and optional key-event barcode input,
 * and hands each received barcode to the parent's applyBarcode on the UI thread. The connection is
 * made in onResume and listening stops in onPause. Activity results and the Bluetooth enable and
 * abort callbacks are passed to the extension, and weights are ignored.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.tormetra.android.processing.nfc.app.NfcPresenceListActivity;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.WitimeSettings;

public class NfcBtPresenceListActivity extends NfcPresenceListActivity implements IWitimeBluetoothActivity {

    private static final String LOGTAG = NfcBtPresenceListActivity.class.getName();

    private WitimeBluetoothActivityExtension bluetoothActivityExtension;

    private final DispatchKeyEventExtension dkeExt = new DispatchKeyEventExtension();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else if (Utils.isDispatchKeyEventActive()) {
            // Key events the extension does not consume fall through to the normal dispatch.
            boolean result = dkeExt.dispatchKeyEvent(event, this::onBarcodeRead);
            return result? true : super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public WitimeBluetoothActivityExtension getBluetoothExtension() {
        if (bluetoothActivityExtension == null) {
            bluetoothActivityExtension = new WitimeBluetoothActivityExtension(this);
        }
        return bluetoothActivityExtension;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        getBluetoothExtension().connect();
    }

    /**
     * Weights read over Bluetooth have no use on this screen.
     */
    @Override
    public void onWeightRead(double weight) {
    }

    @Override
    public boolean isBluetoothBarcodeActive() {
        // Bluetooth barcode input follows the time-technique barcode setting.
        return WitimeSettings.isTimeTechniqueBarcodeActive(this);
    }

    @Override
    public void onBarcodeRead(final String barcode) {
        Log.d(LOGTAG, "BARCODE: '" + barcode + "'");
        // Posted so that applyBarcode runs on the UI thread, whatever thread delivered the read.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyBarcode(barcode);
            }
        });
    }

    @Override
    protected void applyBarcode(String barcode) {
        super.applyBarcode(barcode);
    }

    @Override
    protected void onPause() {
        // Listening stops before the parent pauses; onResume connects again.
        getBluetoothExtension().unlisten();
        super.onPause();
    }
}
