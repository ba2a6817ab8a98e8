/*
 * Login screen that takes barcodes from key events, Bluetooth and a Honeywell scanner and hands
 * each one to LoginActivity through applyBarcode. Key events and onBarcodeRead pass codes on via
 * the UI thread, while Honeywell read events call applyBarcode directly. The Bluetooth extension
 * is connected in onResume and released in onPause. The Honeywell delegate follows window focus
 * and is torn down in onDestroy. Both helpers are created lazily on first access and then reused
 * for the activity's lifetime.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.tormetra.android.honeywell.app.HoneywellBarcodeActivityDelegate;
import com.tormetra.android.honeywell.app.IHoneywellBarcodeActivity;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.WitimeSettings;

import java.util.Map;

public class NfcBtLoginActivity extends LoginActivity implements IWitimeBluetoothActivity, IHoneywellBarcodeActivity {

    private static final String LOGTAG = NfcBtLoginActivity.class.getName();

    private WitimeBluetoothActivityExtension extension;
    private HoneywellBarcodeActivityDelegate<NfcBtLoginActivity> honeywellBarcodeDelegate;
    /**
     * One extension per activity; dispatchKeyEvent offers it every non-back key while
     * Utils.isDispatchKeyEventActive() is true.
     */
    private final DispatchKeyEventExtension dkeExt = new DispatchKeyEventExtension();

    @Override
    public boolean dispatchKeyEvent(KeyEvent KE) {
        int keycode = KE.getKeyCode();

        // The back key is consumed on both DOWN and UP so super never sees it, and onBackPressed
        // fires only on UP, giving one call per press.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (KE.getAction() == KeyEvent.ACTION_UP)
                onBackPressed();
            return true;
        }

        if (Utils.isDispatchKeyEventActive()) {
            // The extension gets onBarcodeRead as its callback; a key it does not claim still
            // reaches the normal dispatch.
            boolean handled = dkeExt.dispatchKeyEvent(KE, this::onBarcodeRead);
            return handled || super.dispatchKeyEvent(KE);
        } else {
            return super.dispatchKeyEvent(KE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The scanner delegate learns of the focus change before the framework handles it.
        getHoneywellBarcodeDelegate().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public WitimeBluetoothActivityExtension getBluetoothExtension() {
        // Lazy creation lets any callback, even one before onResume, get the same single
        // extension.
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
        // The extension sees every result after the parent class has handled it.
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
        // Connecting after super.onResume pairs with unlisten in onPause, so the link is only live
        // while the screen is in the foreground.
        getBluetoothExtension().connect();
    }

    @Override
    public boolean isBluetoothBarcodeActive() {
        // Bluetooth codes count only while the time-technique barcode setting is on.
        return WitimeSettings.isTimeTechniqueBarcodeActive(this);
    }

    @Override
    public boolean isWeighingActive() {
        return false;
    }

    @Override
    public void onBarcodeRead(String barcode) {
        Log.d(LOGTAG, "BARCODE: '" + barcode + "'");
        // runOnUiThread makes applyBarcode run on the UI thread whichever thread delivered the
        // code.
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
    public void onWeightRead(double weightInKg) {
        //Kann nicht auftreten, da nicht auf ein Wiegen reagiert wird
    }

    @Override
    protected void onPause() {
        // Listening stops before super.onPause, mirroring connect after super.onResume.
        getBluetoothExtension().unlisten();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getHoneywellBarcodeDelegate().onDestroy();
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
        // No setting gates Honeywell reads on this screen; every decoded value goes to
        // applyBarcode.
        applyBarcode(barcode);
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
        // Returning true marks this login screen as the main activity.
        return true;
    }
}
