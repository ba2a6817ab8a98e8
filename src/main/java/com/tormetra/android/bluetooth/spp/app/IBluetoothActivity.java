package com.tormetra.android.bluetooth.spp.app;

/**
 * Activity that hosts a BluetoothActivityExtension.
 */
public interface IBluetoothActivity {

	/**
	 * The user gave up connecting the devices (connecting was cancelled, or failed and was not
	 * retried).
	 */
	void onBluetoothAborted();

	/**
	 * A device was chosen with BluetoothActivityExtension.pickDevice and stored under the given
	 * preference key.
	 */
	default void onDevicePicked(String preferenceKey, String deviceAddress) {
	}

}
