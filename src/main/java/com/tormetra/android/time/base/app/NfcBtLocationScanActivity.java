/*
 * Location scan screen that takes location barcodes from a Bluetooth connection, a Honeywell
 * scanner and scan keys in dispatchKeyEvent, and routes every one of them into applyBarcode.
 * applyBarcode checks that the code is a location code and that location scanning is enabled. It
 * then hands the location id to a FieldScanActivityDelegate in START mode, which binds the
 * location to the current processing. The Bluetooth connection is opened in onResume and released
 * in onPause, while onDestroy releases the Honeywell delegate and starts the sync service. An
 * intent extra can enable a test mode that keeps offering a dialog of sample barcodes.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.SingleChoiceDialogListener;
import com.tormetra.android.honeywell.app.HoneywellBarcodeActivityDelegate;
import com.tormetra.android.honeywell.app.IHoneywellBarcodeActivity;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.SyncApp;

import java.util.Map;

public class NfcBtLocationScanActivity extends NfcLocationScanActivity implements IWitimeBluetoothActivity, IHoneywellBarcodeActivity {

    private static final String LOGTAG = NfcBtLocationScanActivity.class.getName();

    private WitimeBluetoothActivityExtension<NfcBtLocationScanActivity> extension;
    private HoneywellBarcodeActivityDelegate<NfcBtLocationScanActivity> honeywellBarcodeDelegate;
    private FieldScanActivityDelegate<NfcBtLocationScanActivity, ProcessingDataBroker> fieldScanActivityDelegate;

    /**
     * Set from the intent in readFurtherOptions, which onCreate calls before checking this flag.
     */
    private boolean testMode = false;

    //Honeywell
    private final DispatchKeyEventExtension dkeExt = new DispatchKeyEventExtension();
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        int keyCode = event.getKeyCode();
        // The back key is consumed on both down and up events, but onBackPressed runs only on up,
        // so one press acts only once.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                onBackPressed();
            ret = true;
        } else if(Utils.isDispatchKeyEventActive()){
            // When dispatch-key handling is active, the extension reports scan results through
            // onBarcodeRead; an event it claims as a scan key is not passed on to the superclass.
            boolean isScanKey = dkeExt.dispatchKeyEvent(event, this::onBarcodeRead);
            ret = isScanKey || super.dispatchKeyEvent(event); // if scanKey, the return value is always true
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readFurtherOptions();
        if(testMode) {
            showTestDialog(); // dialog for applying test barcodes
        }
    }

    /**
     * Each choice except the two close entries applies a fixed sample barcode. Every choice except
     * "Schließen" reopens the dialog after 5000 ms, so "Schließen kurz" only pauses it for five
     * seconds.
     */
    private void showTestDialog() {
        String[] choices = new String[]{
                "Person",
                "Etikett",
                "Feld E Heide 3",
                "Feld E Lindenhof",
                "Feld ungültig",
                "Schließen",
                "Schließen kurz"
        };
        try {
            com.tormetra.android.common.gui.Dialog.singleChoice(this, "Test", choices, new SingleChoiceDialogListener() {
                @Override
                public void onChoice(CharSequence choice) {
                    boolean openAgain = true;
                    if (choice.equals("Person")) {
                        applyBarcode("P002siB");
                    } else if (choice.equals("Etikett")) {
                        applyBarcode("Kg0000jl002siB");
                    } else if (choice.equals("Feld E Heide 3")) {
                        applyBarcode("L00qoQM");
                    } else if (choice.equals("Feld E Lindenhof")) {
                        applyBarcode("L00qoR8");
                    } else if (choice.equals("Feld ungültig")) {
                        applyBarcode("L011111");
                    } else if (choice.equals("Schließen")) {
                        openAgain = false;
                    } else if (choice.equals("Schließen kurz")) {
                        ;
                    }
                    if (openAgain) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showTestDialog();
                            }
                        }, 5000);
                    }
                }
            });
        } catch(Exception e) {

        }
    }

    protected void readFurtherOptions() {
        // testMode
        Intent intent = getIntent();
        if(intent != null) {
            String testModeValue = intent.getStringExtra("TESTMODE");
            if(testModeValue != null) {
                // Boolean.parseBoolean accepts only "true" in any letter case, so "TRUE" enables
                // test mode and "yes" or "1" leave it off.
                testMode = Boolean.parseBoolean(testModeValue);
            }
        }
    }

    // HoneywellBarcode
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The Honeywell delegate sees the focus change before the superclass handles it.
        getHoneywellBarcodeDelegate().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public WitimeBluetoothActivityExtension<NfcBtLocationScanActivity> getBluetoothExtension() {
        if(extension == null) {
            extension = new WitimeBluetoothActivityExtension<>(this);
        }
        return extension;
    }

    @Override
    public HoneywellBarcodeActivityDelegate<NfcBtLocationScanActivity> getHoneywellBarcodeDelegate() {
        if(honeywellBarcodeDelegate == null) {
            honeywellBarcodeDelegate = new HoneywellBarcodeActivityDelegate<>(this);
        }
        return honeywellBarcodeDelegate;
    }

    private FieldScanActivityDelegate<NfcBtLocationScanActivity, ProcessingDataBroker> getFieldScanActivityDelegate() {
        if(fieldScanActivityDelegate == null) {
            // START mode makes a scanned location attach to the processing this activity already
            // runs, using the activity's own data broker.
            fieldScanActivityDelegate = new FieldScanActivityDelegate<>(this, getDataBroker(), FieldScanActivityDelegate.Mode.START);
        }
        return fieldScanActivityDelegate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after the superclass so the Bluetooth extension also sees them.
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
        // Connects on every resume, paired with unlisten in onPause.
        getBluetoothExtension().connect();
    }

    @Override
    public boolean isBluetoothBarcodeActive() {
        return WitimeSettings.isTimeTechniqueBarcodeActive(this);
    }

    @Override
    public boolean isWeighingActive() {
        // Weights are never used on this screen, which is why onWeightRead is empty.
        return false;
    }

    @Override
    public void onBarcodeRead(final String barcode) {
        Log.d(LOGTAG, "BARCODE: '" + barcode + "'");
        // Bluetooth and scan-key callbacks are moved to the UI thread because applyBarcode shows
        // dialogs and plays sounds.
        runOnUiThread(()-> applyBarcode(barcode));
    }

    protected void applyBarcode(String barcode) {
        // A null or non-location barcode gets the same no-planting dialog that the delegate shows
        // for a location without a crop.
        if (barcode != null && BarcodeUtils.isLocationcode(barcode)) {
            if (WitimeSettings.isLocationscanActive(this)) {
                long locationId = BarcodeUtils.getLocationId(barcode);
                getFieldScanActivityDelegate().apply(locationId);
            } else {
                Dialog.info(this, getString(R.string.not_active), getString(R.string.fieldscan_not_active));
                playErrorSound();
            }
        } else {
            Dialog.info(this, getString(R.string.no_planting), getString(R.string.barcode_not_for_planting));
            playErrorSound();
        }
    }


    @Override
    public void onWeightRead(final double weightInKg) {

    }

    @Override
    protected void onPause() {
        // Bluetooth listening stops before the superclass pauses the activity.
        getBluetoothExtension().unlisten();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(LOGTAG, "onDestroy");
        getHoneywellBarcodeDelegate().onDestroy();
        // A sync is started each time this screen is destroyed.
        SyncApp.startSyncService(this);
        super.onDestroy();
    }

    //HONEYWELL

    @Override
    public Map<String, Object> getBarcodeReaderProperties() {  return null;    }

    @Override
    public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
        String barcode = barcodeReadEvent.getBarcodeData();
        Log.d(LOGTAG, "HONEYWELL BARCODE = " + barcode);
        // Honeywell scans are applied only when the Honeywell time setting is enabled; otherwise
        // they are only logged.
        if(WitimeSettings.isHoneywellTimeActive(this)) {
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
        // Marks this screen as not the main activity for the superclass.
        return false;
    }

    private void playErrorSound() {
        WiMediaPlayer.play(this, R.raw.error);
    }

}
