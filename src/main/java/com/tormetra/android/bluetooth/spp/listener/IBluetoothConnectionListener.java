package com.tormetra.android.bluetooth.spp.listener;

/**
 * State of the SPP connection to one device, reported on the UI thread.
 */
public interface IBluetoothConnectionListener {

	void onConnected(String deviceAddress);

	void onConnectionFailed(String deviceAddress);

	/**
	 * An established connection was lost or closed.
	 */
	void onDisconnected(String deviceAddress);

}
