package com.tormetra.android.bluetooth.spp.listener;

/**
 * Outcome of BluetoothActivityExtension.enableBluetooth(): the user switched Bluetooth on, or did not.
 */
public interface IBluetoothEnableListener {

	void onBluetoothEnabled();

	void onBluetoothNotEnabled();

}
