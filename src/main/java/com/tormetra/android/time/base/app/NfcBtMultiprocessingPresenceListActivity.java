/*
 * Presence list screen that takes barcodes from key events, Bluetooth and a Honeywell scanner and
 * sorts them in applyBarcode: location codes go to a field scan delegate in TIME mode, everything
 * else to the inherited list logic. The two direct-navigation actions are gated by canProceed,
 * which requires planting processing. An optional test mode, switched on by a TESTMODE intent
 * extra, keeps showing a dialog that feeds fixed barcodes into applyBarcode. Bluetooth connects in
 * onResume and stops listening in onPause, and the Honeywell delegate is destroyed in onDestroy.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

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
import com.tormetra.android.time.base.eval.WitimeVisibilityUtils;
import com.tormetra.base.BarcodeUtils;

import java.util.Map;

public class NfcBtMultiprocessingPresenceListActivity extends NfcMultiprocessingPresenceListActivity implements IWitimeBluetoothActivity, IHoneywellBarcodeActivity {

    private static final String LOGTAG = NfcBtMultiprocessingPresenceListActivity.class.getName();

    /**
     * Set only by readFurtherOptions during onCreate; false unless the intent says otherwise.
     */
    private boolean testMode = false;

    private WitimeBluetoothActivityExtension extension;
    private HoneywellBarcodeActivityDelegate<NfcBtMultiprocessingPresenceListActivity> honeywellBarcodeDelegate;
    /**
     * Built on first use by getFieldScanActivityDelegate, i.e. when the first location code is
     * applied.
     */
    private FieldScanActivityDelegate<NfcBtMultiprocessingPresenceListActivity, ProcessingDataBroker> fieldScanActivityDelegate;

    private final DispatchKeyEventExtension dkeExt = new DispatchKeyEventExtension();

    @Override
    public boolean dispatchKeyEvent(KeyEvent KE) {
        int keycode = KE.getKeyCode();

        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (KE.getAction() == KeyEvent.ACTION_UP)
                onBackPressed();
            return true;
        }

        if (Utils.isDispatchKeyEventActive()) {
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

    private FieldScanActivityDelegate<NfcBtMultiprocessingPresenceListActivity, ProcessingDataBroker> getFieldScanActivityDelegate() {
        if(fieldScanActivityDelegate == null) {
            // The data broker reference is fetched once, at first use, and kept with Mode.TIME for
            // every later location scan.
            fieldScanActivityDelegate = new FieldScanActivityDelegate<>(this, getDataBroker(), FieldScanActivityDelegate.Mode.TIME);
        }
        return fieldScanActivityDelegate;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options are read after super.onCreate, and the test dialog is shown only once testMode
        // is known.
        readFurtherOptions();
        if(testMode) {
            showTestDialog();
        }
    }

    protected void readFurtherOptions() {
        Intent intent = getIntent();
        if(intent != null) {
            String testModeString = intent.getStringExtra("TESTMODE");
            if(testModeString != null) {
                // Boolean.parseBoolean is case-insensitive: "TRUE" gives true, "yes" or "1" give
                // false; a missing extra leaves testMode false.
                testMode = Boolean.parseBoolean(testModeString);
            }
        }
    }

    private void showTestDialog() {
        // Fixed labels; in onChoice the first five each map to one hard-coded code passed to
        // applyBarcode.
        String[] translatedAccreditationRoles = new String[] {
                "Person", "Etikett", "Feld E Heide 3", "Feld E Lindenhof", "Feld ungültig", "Schließen", "Schließen kurz"
        };

        try {
            Dialog.singleChoice(this, "Test", translatedAccreditationRoles, new SingleChoiceDialogListener() {
                @Override
                public void onChoice(CharSequence charSequence) {
                    // Only "Schließen" clears this flag, so "Schließen kurz" and every barcode
                    // choice bring the dialog back.
                    boolean openAgain = true;

                    if (charSequence.equals("Person")) {
                        NfcBtMultiprocessingPresenceListActivity.this.applyBarcode("P002siB");
                    } else if (charSequence.equals("Etikett")) {
                        NfcBtMultiprocessingPresenceListActivity.this.applyBarcode("Kg0000jl002siB");
                    } else if (charSequence.equals("Feld E Heide 3")) {
                        NfcBtMultiprocessingPresenceListActivity.this.applyBarcode("L00qoQM");
                    } else if (charSequence.equals("Feld E Lindenhof")) {
                        NfcBtMultiprocessingPresenceListActivity.this.applyBarcode("L00qoR8");
                    } else if (charSequence.equals("Feld ungültig")) {
                        NfcBtMultiprocessingPresenceListActivity.this.applyBarcode("L011111");
                    } else if (charSequence.equals("Schließen")) {
                        openAgain = false;
                    } else if (charSequence.equals("Schließen kurz")) {
                    }

                    if(openAgain) {
                        // new Handler() binds to the calling thread's Looper, so the dialog
                        // reopens on that thread 5000 ms after the choice.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NfcBtMultiprocessingPresenceListActivity.this.showTestDialog();
                            }
                        }, 5000);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBluetoothExtension().connect();
    }

    @Override
    public boolean isBluetoothBarcodeActive() {
        return WitimeSettings.isTimeTechniqueBarcodeActive(this);
    }

    @Override
    public void onBarcodeRead(String barcode) {
        Log.d(LOGTAG, "BARCODE: '" + barcode + "'");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyBarcode(barcode);
            }
        });
    }

    @Override
    protected void applyBarcode(String barcode) {
        // Null and non-location codes both fall through to the parent's handling.
        if (barcode != null && BarcodeUtils.isLocationcode(barcode)) {
            if (WitimeSettings.isLocationscanActive(this)) {
                // Only the location id extracted from the code reaches the field scan delegate.
                getFieldScanActivityDelegate().apply(BarcodeUtils.getLocationId(barcode));
            } else {
                // With location scanning off, the code is refused with an info dialog and the
                // error sound.
                Dialog.info(this, getString(R.string.not_active), getString(R.string.fieldscan_not_active));
                WiMediaPlayer.play(this, R.raw.error);
            }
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
        // Honeywell reads are applied only while the Honeywell time setting is on; otherwise they
        // are just logged.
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

    @Override
    public void directNavigation(View view) {
        // Both navigation actions run only when canProceed allows them.
        if(canProceed()) {
            super.directNavigation(view);
        }
    }

    @Override
    public void secondDirectNavigation(View view) {
        if(canProceed()) {
            super.secondDirectNavigation(view);
        }
    }

    public boolean canProceed() {
        boolean canProceed = true;
        // Without planting processing the user gets an info dialog and false; otherwise true is
        // returned with no UI shown.
        if (!WitimeVisibilityUtils.isPlantingProcessing(this)) {
            String title = "Mengenerfassung nicht möglich";
            String text = "Um Mengen zu erfassen, ist eine Erfassung für einen Teilschlag nötig. Zudem sollte die Tätigkeit \"Ernten\" gewählt sein.";
            Dialog.info(this, title, text);
            canProceed = false;
        }
        return canProceed;
    }
}
