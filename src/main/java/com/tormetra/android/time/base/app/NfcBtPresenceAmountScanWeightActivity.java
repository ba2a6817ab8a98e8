/*
 * Extends the NFC presence-amount scan screen so that barcodes and scale weights can also arrive
 * over Bluetooth, from a Honeywell scanner or from key events, and sends each barcode or tag
 * through a presence check before the parent applies it. Barcodes from onBarcodeRead,
 * onBarcodeEvent and the key-event extension all reach applyBarcode. It handles location and
 * rating codes itself and passes the rest to PresenceCheckActivityDelegate, whose callback
 * onPresenceCheckDone then calls the parent's tagIdRead or doApplyBarcode. When location scan with
 * amount detail is on (locScanActive), weights are stored on the active presence amount here, and
 * the rating, presence and weight callbacks may finish the screen once everything is set.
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
import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.honeywell.app.HoneywellBarcodeActivityDelegate;
import com.tormetra.android.honeywell.app.IHoneywellBarcodeActivity;
import com.tormetra.android.processing.Constants.ResultCodes;
import com.tormetra.android.processing.Processing;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.processing.ProcessingStep;
import com.tormetra.android.processing.action.ApplyDataProcessingAction;
import com.tormetra.android.processing.action.ProcessingActionDefinition;
import com.tormetra.android.processing.nfc.app.NfcPresenceAmountScanActivity;
import com.tormetra.android.time.R;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.app.PresenceCheckActivityDelegate;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.util.Map;

public class NfcBtPresenceAmountScanWeightActivity extends NfcPresenceAmountScanActivity implements IWitimeBluetoothActivity,
         IHoneywellBarcodeActivity, PresenceCheckActivityDelegate.Listener {

    private static final String LOGTAG = NfcBtPresenceAmountScanWeightActivity.class.getName();

    /**
     * Set from the TESTMODE intent extra; when true, onCreate shows the test dialog and onResume
     * skips the Bluetooth connection.
     */
    private boolean testMode = false;
    /**
     * Computed once in onCreate from two location-scan settings; it switches applyBarcode,
     * applyWeight, onPresenceCheckDone and the completion callbacks to the location-scan handling
     * in this class.
     */
    private boolean locScanActive = false;

    private HoneywellBarcodeActivityDelegate<NfcBtPresenceAmountScanWeightActivity> honeywellBarcodeDelegate;

    private PresenceCheckActivityDelegate presenceCheckDelegate;

    private WitimeBluetoothActivityExtension bluetoothExtension;

    /**
     * Given key events while dispatch-key handling is active, with onBarcodeRead as the callback
     * it can hand a barcode to.
     */
    private final DispatchKeyEventExtension dkeExt = new DispatchKeyEventExtension();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back is consumed on both key down and key up, but onBackPressed runs only on key up, so
        // one press triggers it once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                onBackPressed();
            return true;
        } else if (Utils.isDispatchKeyEventActive()) {
            boolean result = dkeExt.dispatchKeyEvent(event, this::onBarcodeRead);
            // Events the extension does not consume fall through to the normal activity dispatch.
            return result ? true : super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        getHoneywellBarcodeDelegate().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created up front so that tag and barcode checks arriving later share one delegate, which
        // reports back through onPresenceCheckDone.
        getOrCreatePresenceCheckDelegate();

        // Test mode must be known before the test dialog decision just below.
        readFurtherOptions();
        if (testMode)
            showTestDialog();

        // Both settings must be on; the flag is not re-read later, so a settings change only takes
        // effect when the screen is created again.
        locScanActive = WitimeSettings.isLocationscanActive(this) && WitimeSettings.isLocationscanAmountdetailActive(this);
        if (locScanActive) {
            // A weight waiting in the shared cache is consumed and applied to the active presence
            // amount as soon as the screen starts.
            applyWeightFromCache();
        }
    }

    private PresenceCheckActivityDelegate getOrCreatePresenceCheckDelegate() {
        if (presenceCheckDelegate == null) {
            presenceCheckDelegate = new PresenceCheckActivityDelegate(this);
        }
        return presenceCheckDelegate;
    }

    @Override
    public HoneywellBarcodeActivityDelegate getHoneywellBarcodeDelegate() {
        if (honeywellBarcodeDelegate == null) {
            honeywellBarcodeDelegate = new HoneywellBarcodeActivityDelegate<>(this);
        }
        return honeywellBarcodeDelegate;
    }

    @Override
    public WitimeBluetoothActivityExtension getBluetoothExtension() {
        if (bluetoothExtension == null) {
            bluetoothExtension = new WitimeBluetoothActivityExtension<>(this);
        }
        return bluetoothExtension;
    }

    /**
     * The extra is read as a string, so only a value that Boolean.parseBoolean accepts as "true"
     * (any case) enables test mode; any other string sets it false, and a missing extra keeps the
     * default false.
     */
    protected void readFurtherOptions() {
        Intent intent = getIntent();
        if (intent != null) {
            String testModeStr = intent.getStringExtra("TESTMODE");
            if (testModeStr != null) {
                testMode = Boolean.parseBoolean(testModeStr);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the parent has handled the result, so the Bluetooth extension sees every
        // request code, including those the parent also uses.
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
        // The active presence amount is aborted before the extension reacts to the Bluetooth
        // abort.
        abortActivePresenceAmount();
        getBluetoothExtension().onBluetoothAborted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In test mode no Bluetooth connection is made; input comes from the test dialog instead.
        if (!testMode)
            getBluetoothExtension().connect();
    }

    /**
     * Offers fixed sample inputs that go through applyWeight or applyBarcode with addedManually
     * false, just like scanned data. Unless "Schließen" is chosen, the dialog opens again 5000 ms
     * later, so it keeps cycling until closed. Exceptions from showing it are swallowed.
     */
    private void showTestDialog() {
        try {
            final String[] choices = {"Person", "Etikett", "Gewicht", "Feld", "Feld ungültig", "pos. Bewertung", "neg. Bewertung ohne Grund", "neg. Bewertung (Grund: faul)", "Schließen", "Schließen kurz"};
            Dialog.singleChoice(this, "Test", choices, new SingleChoiceDialogListener() {
                @Override
                public void onChoice(CharSequence choice) {
                    boolean openAgain = true;
                    if (choice.equals("Gewicht")) {
                        // Fixed sample weight of 5.0 kg.
                        double weightValueInKg = 5.0;
                        applyWeight(weightValueInKg);
                    } else if (choice.equals("Person")) {
                        applyBarcode("P002siB", false);
                    } else if (choice.equals("Etikett")) {
                        applyBarcode("Kg0000jl002siB", false);
                    } else if (choice.equals("Feld")) {
                        applyBarcode("L000001", false);
                    } else if (choice.equals("Feld ungültig")) {
                        applyBarcode("L011111", false);
                    } else if (choice.equals("pos. Bewertung")) {
                        applyBarcode("BP", false);
                    } else if (choice.equals("neg. Bewertung ohne Grund")) {
                        applyBarcode("BN", false);
                    } else if (choice.equals("neg. Bewertung (Grund: faul)")) {
                        applyBarcode("BN0rj4Gf", false);
                    } else if (choice.equals("Schließen")) {
                        openAgain = false;
                    } else if (choice.equals("Schließen kurz")) {
                    }
                    if (openAgain) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showTestDialog();
                            }
                        }, 5000l);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean isBluetoothBarcodeActive() {
        // Bluetooth barcode input here follows the stock-technique barcode setting, while the list
        // screen uses the time-technique setting.
        return WitimeSettings.isStockTechniqueBarcodeActive(this);
    }

    /**
     * A tag is not applied directly. The processing is created if missing, goBack is cleared while
     * the check runs, and the tag goes to the presence check, whose result returns in
     * onPresenceCheckDone. If there is still no processing after createInternal, the tag is
     * dropped.
     */
    @Override
    public void tagIdRead(byte[] tagId) {
        if (extension == null || extension.getProcessing() == null) {
            createInternal();
        }
        Processing processing = extension.getProcessing();
        if (processing != null) {
            goBack = false;
            getOrCreatePresenceCheckDelegate().checkTimerecordByTag(processing.getId(), tagId);
        }
    }

    @Override
    public void onBarcodeRead(final String barcode) {
        Log.d(LOGTAG, "BARCODE: '" + barcode + "'");
        // Posted so that applyBarcode runs on the UI thread, whatever thread delivered the
        // Bluetooth read.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyBarcode(barcode, false);
            }
        });
    }

    /**
     * Checks run in this order: location codes are refused with a dialog; with location scan on,
     * rating codes set a rating; every other code goes to the presence check, and its result
     * reaches doApplyBarcode.
     */
    @Override
    protected void applyBarcode(String barcode, boolean addedManually) {
        if (extension == null || extension.getProcessing() == null) {
            createInternal();
        }
        Processing processing = extension.getProcessing();
        if (processing != null) {
            goBack = false;
            if (BarcodeUtils.isLocationcode(barcode)) {
                String title = getString(R.string.not_active);
                String message = getString(R.string.locationscan_not_possible);
                // goBack is set true again only from the dialog's close callback.
                Dialog.info(this, title, message, () -> goBack = true);
                playErrorSound();
            } else if (locScanActive && BarcodeUtils.isRatingcode(barcode)) {
                if (BarcodeUtils.isPositiveRatingcode(barcode)) {
                    doRating(1L);
                } else if (BarcodeUtils.isNegativeRatingcode(barcode)) {
                    // A reason id is attached only when bad-rating reasons are visible and the
                    // code yields an id above 0; the negative rating is recorded in either case.
                    if (isBadratingreasonsVisible()) {
                        long reasonId = BarcodeUtils.getRatingreasonId(barcode);
                        if (reasonId > 0) {
                            PresenceAmount pa = getActivePresenceAmount();
                            if (pa != null) {
                                pa.setRatingreason_id(reasonId);
                            }
                        }
                    }
                    doRating(-1L);
                }
            } else {
                getOrCreatePresenceCheckDelegate().checkTimerecordByBarcode(processing.getId(), barcode);
            }
        }
    }

    @Override
    public void onWeightRead(final double weightInKg) {
        Log.d(LOGTAG, "WAAGE: '" + weightInKg + "'");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyWeight(weightInKg);
            }
        });
    }

    /**
     * Without location scan, the parent handles the weight. With it, a weight passing
     * checkApplyWeight is written to the active presence amount and saved, the view switches to
     * show correction, and onWeightSet may finish the screen. A failing weight only shows the
     * too-low dialog.
     */
    @Override
    protected void applyWeight(double weightInKg) {
        if (locScanActive) {
            if (checkApplyWeight(weightInKg)) {
                PresenceAmount pa = getActivePresenceAmount();
                pa.setWeight(weightInKg);
                doSave();
                refreshActivePresenceAmount();
                playWeightSound();
                vibrateShort();

                /*
                anzeige Gewicht
                 */
                correctionVisible = true;
                isInCorrection = false;
                renderView();

                onWeightSet();
            } else {
                showWeightTooLowDialog();
            }
        } else {
            super.applyWeight(weightInKg);
        }
    }

    /**
     * getWeightAndClear empties the cache, so a cached weight is applied at most once. Unlike
     * applyWeight, it skips checkApplyWeight, sound and vibration.
     */
    private void applyWeightFromCache() {
        Double weightInKg = Singletons.getInstance().getCache().getWeightAndClear();
        if (weightInKg != null) {
            Log.d(LOGTAG, "weight from cache: " + weightInKg);

            PresenceAmount pa = getActivePresenceAmount();
            pa.setWeight(weightInKg);
            doSave();
            refreshActivePresenceAmount();

            correctionVisible = true;
            isInCorrection = false;
            renderView();

            onWeightSet();
        }
    }

    @Override
    protected void onPause() {
        // Bluetooth listening stops before the parent pauses; onResume connects again.
        getBluetoothExtension().unlisten();
        super.onPause();
    }

    @Override
    public void correct(View view) {
        super.correct(view);
    }

    @Override
    public void add(View view) {
        super.add(view);
    }

    private WibaseDatabaseController dbc;

    /**
     * Created on first use and reused afterwards.
     */
    private WibaseDatabaseController getDatabaseController() {
        if (dbc == null) {
            dbc = WibaseDatabaseController.getInstance(SyncApp.getSqlHelper(this));
        }
        return dbc;
    }

    /**
     * Returns 0 when there is no processing.
     */
    private long getSimpleProcessingId() {
        Processing processing = getProcessing();
        if (processing != null)
            return processing.getId();
        else
            return 0l;
    }

    /**
     * Reads the active planting location from the data broker. Returns 0 when the extension,
     * processing, active step or broker is missing, or when the stored data is not a
     * SimpleLocation.
     */
    @Override
    public long getPresetLocationId() {
        long loc_id = 0l;
        if (extension != null) {
            Processing processing = extension.getProcessing();
            ProcessingStep step = extension.getActiveStep();
            ProcessingDataBroker dataBroker = extension.getDataBroker();

            if (processing != null && step != null && dataBroker != null) {
                Object data = dataBroker.retrieveData(this, processing.getId(), "processing.activePlantingLocation", null, null);
                if (data != null && data instanceof SimpleLocation) {
                    SimpleLocation sl = (SimpleLocation) data;
                    loc_id = sl.getLocation_id();
                }
            }
        }
        return loc_id;
    }

    /**
     * The tare is the active stock type's weight. The broker key depends on whether weighing is
     * active, and 0 is returned when any part is missing or the data is not a SimpleStocktype.
     */
    @Override
    protected double getWeighingTara() {
        double tara = 0d;
        if (extension != null) {
            Processing processing = extension.getProcessing();
            ProcessingStep step = extension.getActiveStep();
            ProcessingDataBroker dataBroker = extension.getDataBroker();

            if (processing != null && step != null && dataBroker != null) {
                String retrieveKey;
                if (isWeighingActive())
                    retrieveKey = "processing.activeStocktypeWeight";
                else
                    retrieveKey = "processing.activeStocktypePiece";
                Object data = dataBroker.retrieveData(this, processing.getId(), retrieveKey, null, null);
                if (data != null && data instanceof SimpleStocktype) {
                    SimpleStocktype sst = (SimpleStocktype)data;
                    tara = sst.getWeight();
                }
            }
        }
        return tara;
    }

    /**
     * Called by the presence-check delegate with the outcome of checkTimerecordByTag or
     * checkTimerecordByBarcode. goBack is set again, and a positive goBackDelay restarts the
     * delayed return with its call counter reset to 0.
     */
    @Override
    public void onPresenceCheckDone(int result, byte[] tagId, String barcode) {
        goBack = true;
        if(goBackDelay>0l) {
            goBackDelayCallCnt = 0l;
            goBackAfterDelay(goBackDelay);
        }
        switch (result) {
            case PresenceCheckActivityDelegate.RESULT_TAG:
                // With location scan on, a person who is already set is not replaced; the user
                // gets an error dialog instead.
                if (locScanActive && isPresenceSet()) {
                    showPresenceNotApplyableDialog();
                } else {
                    super.tagIdRead(tagId);
                }
                break;
            case PresenceCheckActivityDelegate.RESULT_BARCODE:
                if (locScanActive && isPresenceSet()) {
                    showPresenceNotApplyableDialog();
                } else {
                    doApplyBarcode(barcode);
                }
                break;
            // Any other result needs no further action.
            default:
                break;
        }
    }

    protected void showPresenceNotApplyableDialog() {
        String title = getString(R.string.person_already_set_title);
        String msg = getString(R.string.person_already_set_message);
        Dialog.info(this, title, msg);
        playErrorSound();
    }

    /**
     * A stock code scanned before in the current weighing mode is refused. A location code is
     * refused when a location is preset, reported as unknown when no location matches it for the
     * current processing, and otherwise applied as the location. Only barcodes that pass both
     * checks reach the parent's applyBarcode.
     */
    public void doApplyBarcode(String barcode) {
        boolean doSuper = true;
        WibaseDatabaseController dbc = getDatabaseController();
        boolean weighingActive = isWeighingActive();
        if (dbc.isStockcodeAndScannedBefore(barcode, weighingActive)) {
            doSuper = false;
            String title = getString(R.string.processing_stockcode_scanned_before_title);
            String message = getString(R.string.processing_stockcode_scanned_before_message);
            Dialog.info(this, title, message);
            playErrorSound();
        } else if (dbc.isLocationcode(barcode)) {
            doSuper = false;

            if (this.isLocationPreset()) {
                String title = getString(R.string.preset_field_title);
                String message = getString(R.string.preset_field_description);
                Dialog.info(this, title, message);
                playErrorSound();
            } else {
                SimpleLocation sl = dbc.getSimpleLocationByBarcode(getSimpleProcessingId(), barcode);
                if (sl == null) {
                    String title = getString(R.string.unknown_field_title);
                    String message = getString(R.string.unknown_field_description);
                    Dialog.info(this, title, message);

                    playErrorSound();
                } else {
                    super.applyLocation(sl.getLocation_id(), sl.getDescription());
                }
            }
        }

        if (doSuper) {
            super.applyBarcode(barcode, false);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(LOGTAG, "onDestroy");
        // Releases the Honeywell delegate and starts the sync service before the parent tears
        // down.
        getHoneywellBarcodeDelegate().onDestroy();
        SyncApp.startSyncService(this);
        super.onDestroy();
    }

    @Override
    public Map<String, Object> getBarcodeReaderProperties() {
        return null;
    }

    /**
     * Honeywell reads take the same applyBarcode path as Bluetooth and key input.
     */
    @Override
    public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
        String barcode = barcodeReadEvent.getBarcodeData();
        Log.d(LOGTAG, "HONEYWELL BARCODE = " + barcode);
        applyBarcode(barcode, false);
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
        return false;
    }

    protected ProcessingActionDefinition editAmountActionDef;

    /**
     * Each of these getters builds its ApplyDataProcessingAction definition on the first call and
     * returns the cached instance afterwards.
     */
    @Override
    protected ProcessingActionDefinition getEditAmountActionDefinition() {
        if (editAmountActionDef == null) {
            editAmountActionDef = new ProcessingActionDefinition();
            editAmountActionDef.setActionClass(ApplyDataProcessingAction.class);
            editAmountActionDef.setDataApplyKey("presenceAmountEditAmount");
        }
        return editAmountActionDef;
    }

    protected ProcessingActionDefinition saveActionDef;

    @Override
    protected ProcessingActionDefinition getSaveActionDefinition() {
        if (saveActionDef == null) {
            saveActionDef = new ProcessingActionDefinition();
            saveActionDef.setActionClass(ApplyDataProcessingAction.class);
            // The key is fixed by the weighing mode at the first call; later mode changes do not
            // alter the cached definition.
            if (isWeighingActive())
                saveActionDef.setDataApplyKey("presenceAmountWeightSave");
            else
                saveActionDef.setDataApplyKey("presenceAmountPieceSave");
        }
        return saveActionDef;
    }

    protected ProcessingActionDefinition correctionActionDef;

    @Override
    protected ProcessingActionDefinition getCorrectionActionDefinition() {
        if (correctionActionDef == null) {
            correctionActionDef = new ProcessingActionDefinition();
            correctionActionDef.setActionClass(ApplyDataProcessingAction.class);
            correctionActionDef.setDataApplyKey("presenceAmountCorrect");
        }
        return correctionActionDef;
    }

    protected ProcessingActionDefinition changeLocationActionDef;

    @Override
    protected ProcessingActionDefinition getChangeLocationActionDefinition() {
        if (changeLocationActionDef == null) {
            changeLocationActionDef = new ProcessingActionDefinition();
            changeLocationActionDef.setActionClass(ApplyDataProcessingAction.class);
            changeLocationActionDef.setDataApplyKey("presenceAmountChangeLocation");
        }
        return changeLocationActionDef;
    }

    protected ProcessingActionDefinition workendActionDef;

    @Override
    protected ProcessingActionDefinition getWorkendActionDefinition() {
        if (workendActionDef == null) {
            workendActionDef = new ProcessingActionDefinition();
            workendActionDef.setActionClass(ApplyDataProcessingAction.class);
            workendActionDef.setDataApplyKey("timerecordByTagOrBarcode");
        }
        return workendActionDef;
    }

    protected ProcessingActionDefinition ratingActionDef;

    @Override
    protected ProcessingActionDefinition getRatingActionDefinition() {
        if (ratingActionDef == null) {
            ratingActionDef = new ProcessingActionDefinition();
            ratingActionDef.setActionClass(ApplyDataProcessingAction.class);
            ratingActionDef.setDataApplyKey("presenceAmountRate");
        }
        return ratingActionDef;
    }

    /**
     * With location scan on, a rating finishes the screen once isAllSet holds; otherwise a short
     * vibration confirms it. Unlike onPresenceSet and onWeightSet, isRatingSet is not checked
     * here.
     */
    @Override
    protected void onRatingDone() {
        if (locScanActive) {
            if (isAllSet()) {
                complete();
            } else {
                vibrateShort();
            }
        }
    }

    @Override
    protected void onPresenceSet() {
        if (locScanActive) {
            // Finishes only when all values and the rating are set, so whichever of presence,
            // weight or rating arrives last completes the screen.
            if (isAllSet() && isRatingSet()) {
                complete();
            }
        }
    }

    @Override
    protected void onWeightSet() {
        if (locScanActive) {
            if (isAllSet() && isRatingSet()) {
                complete();
            }
        }
    }

    /**
     * Saves again only when weighing is active, then vibrates and finishes with
     * ResultCodes.PREVIOUS.
     */
    private void complete() {
        if (isWeighingActive()) {
            doSave();
        }
        vibrateFinish();
        finish(ResultCodes.PREVIOUS);
    }
}
