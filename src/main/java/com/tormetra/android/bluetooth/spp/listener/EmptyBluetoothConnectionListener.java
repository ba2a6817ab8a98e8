package com.tormetra.android.bluetooth.spp.listener;

/**
 * IBluetoothConnectionListener that does nothing, for callers that leave the connection handling to
 * BluetoothActivityExtension and override only what they need.
 */
public class EmptyBluetoothConnectionListener implements IBluetoothConnectionListener {

	@Override
	public void onConnected(String deviceAddress) {
	}

	@Override
	public void onConnectionFailed(String deviceAddress) {
	}

	@Override
	public void onDisconnected(String deviceAddress) {
	}

}
