package com.tormetra.android.bluetooth.spp.listener;

/**
 * Receives what a connected device sends, one line at a time (without its CR/LF), on the UI thread.
 */
public interface IBluetoothDataListener {

	void onDataReceived(String deviceAddress, byte[] data);

}
