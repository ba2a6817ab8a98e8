package com.tormetra.android.bluetooth.spp.app;

/**
 * One device line of the connecting progress dialog: the address, the name shown for it, and the
 * extension that tells whether it is connected.
 */
public class ProgressDialogDeviceParameter {

	private String deviceAddress;
	private String deviceDisplay;
	private BluetoothActivityExtension<?> connectionChecker;

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	/**
	 * The name shown for the device; the address when none is set.
	 */
	public String getDeviceDisplay() {
		return deviceDisplay != null ? deviceDisplay : deviceAddress;
	}

	public void setDeviceDisplay(String deviceDisplay) {
		this.deviceDisplay = deviceDisplay;
	}

	public void setConnectionChecker(BluetoothActivityExtension<?> connectionChecker) {
		this.connectionChecker = connectionChecker;
	}

	public boolean isConnected() {
		return connectionChecker != null && connectionChecker.isDeviceConnected(deviceAddress);
	}

}
