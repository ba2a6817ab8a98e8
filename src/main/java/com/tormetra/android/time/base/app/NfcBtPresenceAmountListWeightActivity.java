/*
 * Extends a presence and amount list screen with Bluetooth scale and barcode input, Honeywell
 * scanner events, hardware key dispatch and an optional field (location) scan step. Barcodes from
 * key events, Bluetooth callbacks or the Honeywell delegate all reach applyBarcode. It sends
 * location codes to the field scan delegate, blocks other input until a location is cached when
 * field scanning for amount detail is on, and otherwise defers to the parent. Weights reach
 * applyWeight on the UI thread and, with field scanning on, are stored in the shared Cache instead
 * of being applied directly. Delegates are created lazily, and a string intent extra enables a
 * test mode that skips the Bluetooth connection and offers a repeating dialog of sample inputs.
 */
package com.tormetra.android.time.base.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.SingleChoiceDialogListener;
import com.tormetra.android.honeywell.app.HoneywellBarcodeActivityDelegate;
import com.tormetra.android.honeywell.app.IHoneywellBarcodeActivity;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.processing.ProcessingDataBroker;
import com.tormetra.android.time.Cache;
import com.tormetra.android.time.R;
import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.WitimeSettings;
import com.tormetra.android.time.base.db.StockDAO;
import com.tormetra.base.BarcodeUtils;
import com.tormetra.base.pojo.simple.SimpleStocktype;

import java.text.DecimalFormat;
import java.util.Map;

public class NfcBtPresenceAmountListWeightActivity extends NfcPresenceAmountListActivity implements IWitimeBluetoothActivity, IHoneywellBarcodeActivity {

    private static final String LOGTAG = NfcBtPresenceAmountListWeightActivity.class.getName();
    private WitimeBluetoothActivityExtension extension;
    private HoneywellBarcodeActivityDelegate<NfcBtPresenceAmountListWeightActivity> honeywellBarcodeDelegate;
    private FieldScanActivityDelegate<NfcBtPresenceAmountListWeightActivity, ProcessingDataBroker> fieldScanActivityDelegate;
    /**
     * Set only by readFurtherOptions, which onCreate calls after super.onCreate; when true,
     * onResume skips the Bluetooth connection.
     */
    private boolean testMode = false;
    /**
     * Computed once in onCreate and true only when both the location scan setting and the location
     * scan amount detail setting are on; it gates the field-first checks and the weight collection
     * path.
     */
    private boolean locScanActive = false;

    private final DispatchKeyEventExtension dkeExt = new DispatchKeyEventExtension();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean dke = true;
        // The back key is consumed on both down and up so super never sees it, and onBackPressed
        // runs only on the up event, so one press triggers it once.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (event.getAction() == KeyEvent.ACTION_UP)
                onBackPressed();
            return true;
        }
        if(Utils.isDispatchKeyEventActive()) {
            // The extension gets first chance at the event and reports scanned barcodes through
            // onBarcodeRead; only if it does not consume the event is super asked, and super's
            // result is returned.
            boolean keExtRet = dkeExt.dispatchKeyEvent(event, this::onBarcodeRead);
            if(!keExtRet) {
                dke = super.dispatchKeyEvent(event);
                return keExtRet || dke;
            }
            return true;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The Honeywell delegate is told about the focus change before the parent handles it.
        getHoneywellBarcodeDelegate().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readFurtherOptions();
        if(testMode){
            showTestDialog();
        }
        locScanActive = WitimeSettings.isLocationscanActive(this) && WitimeSettings.isLocationscanAmountdetailActive(this);
        if(locScanActive) {
            ImageView barcodeImg = findViewById(R.id.barcode_scan_symbol);
            barcodeImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!testMode){
            // connect here pairs with unlisten in onPause, so the scale or reader is only listened
            // to while the screen is in front.
            getBluetoothExtension().connect();
        }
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

    protected void readFurtherOptions(){
        Intent intent = getIntent();
        if(intent != null){
            String testModeExtra = intent.getStringExtra( "TESTMODE" );
            if(testModeExtra != null){
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // value, such as "yes", sets testMode to false.
                testMode = Boolean.parseBoolean(testModeExtra);
            }
        }
    }

    @Override
    public WitimeBluetoothActivityExtension getBluetoothExtension() {
        // Lazy creation keeps a single extension for the activity's lifetime, shared by the
        // lifecycle and Bluetooth callbacks.
        if(extension == null){
            extension = new WitimeBluetoothActivityExtension<>(this);
        }
        return extension;
    }

    @Override
    public HoneywellBarcodeActivityDelegate getHoneywellBarcodeDelegate() {
        if(honeywellBarcodeDelegate == null){
            honeywellBarcodeDelegate = new HoneywellBarcodeActivityDelegate<>(this);
        }
        return honeywellBarcodeDelegate;
    }

    private FieldScanActivityDelegate<NfcBtPresenceAmountListWeightActivity, ProcessingDataBroker> getFieldScanActivityDelegate() {
        if(fieldScanActivityDelegate == null){
            FieldScanActivityDelegate.Mode mode;
            // The mode is fixed when the delegate is first created, so a later change of
            // isWeighingActive does not affect it.
            if(isWeighingActive()){
                mode = FieldScanActivityDelegate.Mode.WEIGHING;
            }else{
                mode = FieldScanActivityDelegate.Mode.PIECE;
            }
            fieldScanActivityDelegate = new FieldScanActivityDelegate<>( this, getDataBroker(), mode );
        }
        return fieldScanActivityDelegate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes only to the Bluetooth extension, which handles the Bluetooth enable
        // request.
        getBluetoothExtension().onActivityResult( requestCode, resultCode, data );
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

    private void showTestDialog(){
        // Each sample choice is fed through the same applyBarcode or applyWeight path as real
        // input.
        String [] choices = {"Person","Etikett", "Gewicht","Feld E Heide 3", "Feld E Heinrich Haus", "Feld ungültig","Schließen","Schließen kurz"};
        Dialog.singleChoice(this, "Test", choices, new SingleChoiceDialogListener() {
            @Override
            public void onChoice(CharSequence choice) {
                boolean openAgain = true;
                if(choice.equals("Gewicht")){
                    applyWeight(5.0d);
                }else if(choice.equals("Person")) {
                    applyBarcode("P002siB");
                }else if(choice.equals("Etikett")){
                    applyBarcode("Kg0000jl002siB");
                }else if(choice.equals("Feld E Heide 3")){
                    applyBarcode("L00qoQM");
                }else if(choice.equals("Feld E Heinrich Haus")){
                    applyBarcode("L00qoR8");
                }else if(choice.equals("Feld ungültig")){
                    applyBarcode("L011111");
                }else if(choice.equals("Schließen")){
                    openAgain = false;
                }else if(choice.equals("Schließen kurz")) {
                }
                // Unless "Schließen" was chosen, the dialog reopens after 5000 ms, so testing
                // continues; "Schließen kurz" only adds that delay.
                if(openAgain) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            showTestDialog();
                        }
                    }, 5000);
                }
            }
        } );
    }

    @Override
    public boolean isBluetoothBarcodeActive() {
        return WitimeSettings.isStockTechniqueBarcodeActive(this);
    }

    @Override
    public void onBarcodeRead(String barcode) {
        Log.d(LOGTAG,"BARCODE: '" + barcode + "'");
        // Posting to the UI thread is needed because applyBarcode can show dialogs and toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyBarcode(barcode);
            }
        });
    }

    @Override
    protected void applyBarcode(String barcode) {
        // Location codes are checked first, so a field can always be scanned even while other
        // input is blocked waiting for a field.
        if(barcode != null && BarcodeUtils.isLocationcode(barcode) ){
            // If barcode is a field...
            boolean locscanactive = WitimeSettings.isLocationscanActive(this);
            if(locscanactive){
                getFieldScanActivityDelegate().apply(BarcodeUtils.getLocationId(barcode));
            }else{
                Dialog.info(this, getString(R.string.not_active), getString(R.string.fieldscan_not_active));
                playError();
            }
        }else if( locScanActive && (! Singletons.getInstance().getCache().isLocationIdSet())){
            showFieldFirstDialog();
        }else{
            super.applyBarcode(barcode);
        }
    }

    @Override
    public void tagIdRead(byte[] tagId) {
        // NFC tags are blocked by the same field-first rule as barcodes.
        if( locScanActive && (! Singletons.getInstance().getCache().isLocationIdSet())){
            showFieldFirstDialog();
        }else {
            super.tagIdRead(tagId);
        }
    }

    private void showFieldFirstDialog(){
        String title = getString(R.string.field_first_title);
        String msg = getString(R.string.field_first_message);
        Dialog.info(this, title, msg);
        playError();
    }

    @Override
    public void onWeightRead(final double weightInKg) {
        Log.d(LOGTAG,"WAAGE: '" + weightInKg + "'");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyWeight(weightInKg);
            }
        });
    }

    @Override
    protected void applyWeight(double weight) {
        // When the stock type is not active for this processing, the weight is dropped with no
        // message.
        if (StockDAO.isStocktypeActive(this, getProcessing().getId(), true)) {
            Log.d(LOGTAG, "applyWeight: weight = " + weight);
            /**
             * 1) Check if field is active and collect weight as long the field is set...
             * 2) else directly apply like in normal workstep.
             */
            if(locScanActive) {
                double tara = getWeighingTara();
                // The net weight must be strictly positive: gross 5.0 with tara 0.25 gives 4.75
                // and is collected, while a gross equal to or below the tara, such as 0.2, shows
                // the too-low dialog.
                if (weight - tara > 0d) {
                    Cache cache = Singletons.getInstance().getCache();
                    // The gross weight is cached, not the net; the tara is only subtracted for the
                    // check and the displayed net value.
                    cache.setWeight(weight);
                    String weightFormatted = getWeightFormatted(weight, tara);
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.weight_collected));
                    sb.append(" ");
                    sb.append(weightFormatted);
                    sb.append("\n");
                    // The prompt depends on whether a field is already cached: only the person is
                    // still needed, or both field and person.
                    if (cache.isLocationIdSet()) {
                        sb.append(getString(R.string.please_scan_person));
                    } else {
                        sb.append(getString(R.string.please_scan_field_and_person));
                    }
                    Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
                    playWeightSound();
                    vibrateShort();
                } else {
                    String title = getString(R.string.processing_weight_too_low_title);
                    String message = getString(R.string.processing_weight_too_low_message) + " " + getString(R.string.processing_weight_check_tara_message);
                    Dialog.info(this, title, message);
                    playError();
                }
            }else{
                super.applyWeight(weight);
            }
        }
    }

    private String getWeightFormatted(double weight, double tara) {
        // For weight 5.0 and tara 0.25 this yields "5.000 kg (N: 4.750 kg)"; DecimalFormat uses
        // the default locale, so the decimal separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.000");
        double weightNetto = weight - tara;
        String msg = df.format(weight) + " kg (N: " + df.format(weightNetto) + " kg)";
        return msg;
    }

    protected double getWeighingTara(){
        ProcessingDataBroker db = getDataBroker();
        // The tara comes from the weight of the active stock type; if the broker returns anything
        // other than a SimpleStocktype, including null, the tara is 0.
        Object data = db.retrieveData( this, getProcessing().getId(), "processing.activeStocktypeWeight", null, null );
        if(data instanceof SimpleStocktype){
            SimpleStocktype sst = (SimpleStocktype) data;
            return sst.getWeight();
        }
        return 0d;
    }

    @Override
    public Map<String, Object> getBarcodeReaderProperties() {
        // Returning null gives the Honeywell delegate no extra reader properties.
        return null;
    }

    @Override
    public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
        final String barcode = barcodeReadEvent.getBarcodeData();
        Log.d( LOGTAG,"HONEYWELL BARCODE = " + barcode );
        // Unlike onBarcodeRead, this calls applyBarcode directly without posting to the UI thread.
        applyBarcode(barcode);
    }

    @Override
    public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {
        Log.d( LOGTAG,"HONEYWELL BARCODE FAILURE " + barcodeFailureEvent.toString() );
    }

    @Override
    public void onTriggerEvent(TriggerStateChangeEvent triggerStateChangeEvent) {

    }

    @Override
    public boolean isMainActivity() {
        // Reports this screen as not being the main activity.
        return false;
    }

    private void playError(){
        // playError pairs an audible error with each refusal dialog, so users notice rejected
        // scans without looking at the screen.
        WiMediaPlayer.play( this, R.raw.error );
    }

    private void playWeightSound(){
        WiMediaPlayer.play( this, R.raw.weight );
    }

}
