/*
 * Manages Bluetooth for an activity that may read barcodes from a scanner and weights from a
 * weighing machine. connect first checks whether either feature is active, then whether Bluetooth
 * exists and is turned on. onBluetoothEnabled loads the saved device addresses and then either
 * asks the user to open settings or continues to connectDevices. connectDevices builds per-device
 * listeners, combines them with the addresses into connection parameters and a progress-dialog
 * description, and hands both to the base class. Incoming bytes become text and are routed to the
 * activity's onBarcodeRead or onWeightRead. The address fields are shared state:
 * onBluetoothEnabled sets them, and the parameter builders, unlisten and disconnect read them.
 */
package com.tormetra.android.time.base.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tormetra.android.bluetooth.spp.BluetoothSettings;
import com.tormetra.android.bluetooth.spp.app.BluetoothActivityExtension;
import com.tormetra.android.bluetooth.spp.app.ConnectionDeviceParameter;
import com.tormetra.android.bluetooth.spp.app.ProgressDialogDeviceParameter;
import com.tormetra.android.bluetooth.spp.app.ProgressDialogParameter;
import com.tormetra.android.bluetooth.spp.listener.EmptyBluetoothConnectionListener;
import com.tormetra.android.bluetooth.spp.listener.IBluetoothConnectionListener;
import com.tormetra.android.bluetooth.spp.listener.IBluetoothDataListener;
import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.InfoDialogListener;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.media.WiMediaPlayer;
import com.tormetra.android.processing.ProcessingUtils;
import com.tormetra.android.time.R;
import com.tormetra.android.time.base.util.WeighingUtils;
import com.tormetra.base.BarcodeUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * T must be an Activity that also reports which device types are active and receives the parsed
 * readings.
 */
public class WitimeBluetoothActivityExtension<T extends  Activity & IWitimeBluetoothActivity> extends BluetoothActivityExtension<T>{
    private static final String LOGTAG = WitimeBluetoothActivityExtension.class.getName();

    /**
     * A listener stays null while its device type is inactive; connectDevices creates the
     * listeners before the parameter builders read these fields.
     */
    private IBluetoothConnectionListener barcodeScannerConnectionListener = null;
    private IBluetoothConnectionListener weighingMachineConnectionListener = null;

    private IBluetoothDataListener barcodeScannerDataListener = null;
    private IBluetoothDataListener weighingMachineDataListener = null;

    /**
     * Saved addresses are null until onBluetoothEnabled runs, or when no device is configured;
     * unlisten and disconnect skip null addresses.
     */
    private String barcodeScannerAddress;
    private String weighingMachineAddress;

    public WitimeBluetoothActivityExtension(T witimeActivity){
        super(witimeActivity);
    }

    public void connect(){
        // When neither barcode nor weighing is active, nothing is checked and no dialog is shown.
        if(!isBluetoothUsed()){
            return;
        }

        T activity = getActivity();
        if(isBluetoothAvailable()){
            if(!isBluetoothEnabled()){
                // If Bluetooth is off, enabling it is requested instead of continuing; if it is
                // already on, the flow continues at once.
                enableBluetooth();
            }
            else{
                onBluetoothEnabled();
            }
        }
        else{
            String title = activity.getString(R.string.bluetooth_unavailable_title);
            String message = activity.getString(R.string.bluetooth_unavailable_message);
            // Without Bluetooth hardware the user can only acknowledge the message, after which
            // the activity finishes.
            Dialog.info(activity, title, message, new InfoDialogListener() {
                @Override
                public void onOk() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Only listeners are removed here; closing the connections is left to disconnect.
     */
    public void unlisten(){
        if(barcodeScannerAddress != null){
            removeAllListeners(barcodeScannerAddress);
        }
        if(weighingMachineAddress != null){
            removeAllListeners(weighingMachineAddress);
        }
    }

    public void disconnect(){
        if(barcodeScannerAddress != null){
            disconnectDevice(barcodeScannerAddress);
        }
        if(weighingMachineAddress != null){
            disconnectDevice(weighingMachineAddress);
        }
    }

    private boolean isBluetoothUsed(){
        T activity = getActivity();
        boolean bActive = activity.isBluetoothBarcodeActive();
        boolean wActive = activity.isWeighingActive();
        return bActive || wActive;
    }

    public void onBluetoothEnabled(){
        T activity = getActivity();
        boolean bActive = activity.isBluetoothBarcodeActive();
        boolean wActive = activity.isWeighingActive();

        // The addresses are re-read on every call, so devices chosen in settings take effect the
        // next time this runs.
        barcodeScannerAddress = BluetoothSettings.getDeviceAddressSharedPreference(activity, "pref_bluetooth_barcode_scanner");
        weighingMachineAddress = BluetoothSettings.getDeviceAddressSharedPreference(activity, "pref_bluetooth_weighing_machine");
        // A prompt is needed only when an active device type has no saved address; an inactive
        // type may stay unset.
        if((bActive && barcodeScannerAddress == null) || (wActive && weighingMachineAddress == null)){
            String title = activity.getString(R.string.bluetooth_configure_devices_title);
            String message = "";
            // For example, with both types active and both unset the combined text is chosen; with
            // only the barcode active and unset, the scanner-only text is chosen.
            if(bActive && barcodeScannerAddress == null && wActive && weighingMachineAddress == null){
                message = activity.getString(R.string.bluetooth_configure_devices_barcode_scanner_and_weighing_machine_message);
            }
            else if(bActive && barcodeScannerAddress == null){
                message = activity.getString(R.string.bluetooth_configure_devices_barcode_scanner_message);
            }
            else if(wActive && weighingMachineAddress == null){
                message = activity.getString(R.string.bluetooth_configure_devices_weighing_machine_message);
            }

            // The general configuration hint is appended after the device-specific text, separated
            // by a line separator.
            message = message + System.getProperty("line.separator") + activity.getString(R.string.bluetooth_configure_devices_message);
            String yesButtonLabel = activity.getString(R.string.settings);
            String noButtonLabel = activity.getString(R.string.abort);
            // Yes opens settings without connecting; No aborts, which finishes the activity.
            Dialog.yesNo(activity, title, message, yesButtonLabel, noButtonLabel, new YesNoDialogListener(){
                @Override
                public void onYes(){
                    openSettings();
                }

                @Override
                public void onNo(){
                    onBluetoothAborted();
                }
            });
        }
        else{
            onDevicesSet();
        }
    }

    public void onBluetoothNotEnabled(){
        onBluetoothAborted();
    }

    /**
     * Finishes the current activity, then passes it to ProcessingUtils.switchProcessing.
     */
    public void onBluetoothAborted(){
        T activity = getActivity();
        activity.finish();
        ProcessingUtils.switchProcessing(activity);
    }

    public void openBluetoothSettings(){
        openSettings();
    }

    /**
     * Starts SettingsActivity on top of the current activity without finishing it.
     */
    protected void openSettings(){
        T activity = getActivity();
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Hook that runs after the address checks pass; by default it just connects.
     */
    protected void onDevicesSet(){
        connectDevices();
    }

    protected void connectDevices(){
        T activity = getActivity();
        boolean bActive = activity.isBluetoothBarcodeActive();
        boolean wActive = activity.isWeighingActive();

        // This guard repeats the isBluetoothUsed check, so a call with nothing active builds
        // nothing.
        if(bActive || wActive) {
            if(bActive) {
                // Connection events need no extra handling, so an empty listener is subclassed
                // anonymously.
                barcodeScannerConnectionListener = new EmptyBluetoothConnectionListener() {
                    // Nothing special or additional to do.
                };

                // The device address is ignored because each data listener belongs to a single
                // device.
                barcodeScannerDataListener = new IBluetoothDataListener() {
                    @Override
                    public void onDataReceived(String deviceAddress, byte[] data) {
                        onBarcodeScannerDataRead(data);
                    }
                };
            }

            if(wActive) {
                weighingMachineConnectionListener = new EmptyBluetoothConnectionListener() {
                    // Nothing special or additional to do.
                };

                weighingMachineDataListener = new IBluetoothDataListener() {
                    @Override
                    public void onDataReceived(String deviceAddress, byte[] data) {
                        onWeighingMachineDataRead(data);
                    }
                };
            }

            // The listeners must exist before this call, because the builders copy the listener
            // fields into the parameters.
            Collection<ConnectionDeviceParameter> connectionParameters = createConnectionDeviceParameters(bActive, wActive);

            // The progress dialog gets one entry per active device, in the same order as the
            // connection parameters: scanner first, then weighing machine.
            ProgressDialogParameter dialogParameter = createProgressDialogParameter();
            if(bActive) {
                dialogParameter.addDeviceParameter(createProgressDialogBarcodeScannerParameter());
            }
            if(wActive) {
                dialogParameter.addDeviceParameter(createProgressDialogWeighingMachineParameter());
            }

            // Calls the base-class overload with the connection list and the dialog description.
            connectDevices(connectionParameters, dialogParameter);
        }
    }

    protected Collection<ConnectionDeviceParameter> createConnectionDeviceParameters(boolean barcodeActive, boolean weighingActive){
        Collection<ConnectionDeviceParameter> parameters = new ArrayList<>();
        if(barcodeActive){
            parameters.add(createBarcodeScannerConnectionParameters());
        }
        if(weighingActive){
            parameters.add(createWeighingMachineConnectionParameters());
        }
        return parameters;
    }

    protected ConnectionDeviceParameter createBarcodeScannerConnectionParameters(){
        ConnectionDeviceParameter p = new ConnectionDeviceParameter();
        p.setDeviceAddress(barcodeScannerAddress);
        p.addConnectionListener(barcodeScannerConnectionListener);
        p.addDataListener(barcodeScannerDataListener);
        return p;
    }

    protected ConnectionDeviceParameter createWeighingMachineConnectionParameters(){
        ConnectionDeviceParameter p = new ConnectionDeviceParameter();
        p.setDeviceAddress(weighingMachineAddress);
        p.addConnectionListener(weighingMachineConnectionListener);
        p.addDataListener(weighingMachineDataListener);
        return p;
    }

    protected ProgressDialogParameter createProgressDialogParameter() {
        T activity = getActivity();
        String sep = System.getProperty("line.separator");
        ProgressDialogParameter pdp = new ProgressDialogParameter();
        pdp.setDialogTitle(activity.getString(R.string.bluetooth_progressdialog_title));
        pdp.setDialogMessage(activity.getString(R.string.bluetooth_progressdialog_message));
        pdp.setToastSuccessMessage(activity.getString(R.string.bluetooth_progressdialog_success_message));
        pdp.setDialogFailedTitle(activity.getString(R.string.bluetooth_progressdialog_failed_title));
        // The failure message ends with a colon and a line separator.
        pdp.setDialogFailedMessage(activity.getString(R.string.bluetooth_progressdialog_failed_message) + ": " + sep);
        pdp.setDialogCanceledTitle(activity.getString(R.string.bluetooth_progressdialog_canceled_title));
        pdp.setDialogCanceledMessage(activity.getString(R.string.bluetooth_progressdialog_canceled_message));
        return pdp;
    }

    protected ProgressDialogDeviceParameter createProgressDialogBarcodeScannerParameter() {
        T activity = getActivity();
        ProgressDialogDeviceParameter dp = new ProgressDialogDeviceParameter();
        dp.setDeviceAddress(barcodeScannerAddress);
        dp.setDeviceDisplay(activity.getString(R.string.barcode_scanner));
        // This extension is set as the connection checker for the device entry.
        dp.setConnectionChecker(this);
        return dp;
    }

    private ProgressDialogDeviceParameter createProgressDialogWeighingMachineParameter() {
        T activity = getActivity();
        ProgressDialogDeviceParameter dp = new ProgressDialogDeviceParameter();
        dp.setDeviceAddress(weighingMachineAddress);
        dp.setDeviceDisplay(activity.getString(R.string.weighing_machine));
        dp.setConnectionChecker(this);
        return dp;
    }

    protected void onBarcodeScannerDataRead(byte[] data){
        // The bytes are decoded with the platform default charset, and empty data is ignored.
        String barcode = new String(data);
        if(!barcode.isEmpty()) {
            // The cleaned barcode is the one that is logged and delivered, but the format check
            // below uses the raw string.
            String cleanedBarcode = BarcodeUtils.maybeCleanBarcode(barcode);
            Log.d(LOGTAG, "onBarcodeScannerDataRead: dataStr = " + cleanedBarcode);
            if(!BarcodeUtils.isKnownBarcodeFormat(barcode)){
                // The error sound and the dialog are posted to the UI thread through
                // runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T activity = getActivity();
                        WiMediaPlayer.play(activity, R.raw.error);

                        String title = activity.getString(R.string.barcode_unknown_title);
                        String lineSep = System.getProperty("line.separator", "\n");
                        String message = activity.getString(R.string.barcode_unknown_message)
                            + lineSep + lineSep
                            + activity.getString(R.string.barcode_unknown_proceed);


                        // Yes delivers the unrecognised barcode anyway; No drops it.
                        Dialog.yesNo(getActivity(), title, message, new YesNoDialogListener() {
                            @Override
                            public void onYes() {
                                ((IWitimeBluetoothActivity)getActivity()).onBarcodeRead(cleanedBarcode);
                            }

                            @Override
                            public void onNo() {

                            }
                        });
                    }
                });
            }
            else{
                ((IWitimeBluetoothActivity)getActivity()).onBarcodeRead(cleanedBarcode);
            }
        }
    }

    protected void onWeighingMachineDataRead(byte[] data){
        // Decoded with the default charset; only non-empty text in a format that WeighingUtils
        // supports is parsed.
        String dataStr = new String(data);
        if(!dataStr.isEmpty()) {
            Log.d(LOGTAG, "onWeighingMachineDataRead: dataStr = " + dataStr);
            if (WeighingUtils.isSupportedFormat(dataStr)) {
                double weightInKg = WeighingUtils.extractWeightInKg(dataStr);
                // Zero or negative weights are dropped: an extracted 0.0 never reaches
                // onWeightRead, while 1.25 does.
                if (weightInKg > 0) {
                    ((IWitimeBluetoothActivity)getActivity()).onWeightRead(weightInKg);
                }
            }
        }
    }
}
