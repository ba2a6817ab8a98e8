package com.tormetra.android.time.base.app;

import com.tormetra.android.bluetooth.spp.app.IBluetoothActivity;
import com.tormetra.android.bluetooth.spp.listener.IBluetoothEnableListener;

/**
 * Activity contract for Bluetooth input. Barcodes and weights arrive through the callbacks below;
 * the two flags say whether each kind is relevant.
 */
public interface IWitimeBluetoothActivity extends IBluetoothActivity, IBluetoothEnableListener {

    WitimeBluetoothActivityExtension getBluetoothExtension();

    boolean isBluetoothBarcodeActive(); // whether barcode commands should be recognized

    boolean isWeighingActive(); // whether weights are relevant

    void onBarcodeRead(final String barcode); // will be called when a barcode is detected

    void onWeightRead(final double weightInKg); // will be called when a weight is detected

}
