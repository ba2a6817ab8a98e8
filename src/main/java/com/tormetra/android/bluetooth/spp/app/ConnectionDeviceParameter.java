/*
 * Holds one device's address and the listeners that BluetoothActivityExtension.connectDevices
 * attaches to its connection, after first removing any listeners left from an earlier round; an
 * entry with a null address is skipped.
 */
package com.tormetra.android.bluetooth.spp.app;

import com.tormetra.android.bluetooth.spp.listener.IBluetoothConnectionListener;
import com.tormetra.android.bluetooth.spp.listener.IBluetoothDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One device to connect: its address and the listeners for its connection state and data.
 */
public class ConnectionDeviceParameter {

	private String deviceAddress;
	private final List<IBluetoothConnectionListener> connectionListeners = new ArrayList<>();
	private final List<IBluetoothDataListener> dataListeners = new ArrayList<>();

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	/**
	 * Null is ignored; adding the same listener twice keeps both entries here, but the connection
	 * adds each listener only once.
	 */
	public void addConnectionListener(IBluetoothConnectionListener listener) {
		if (listener != null) {
			connectionListeners.add(listener);
		}
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List<IBluetoothConnectionListener> getConnectionListeners() {
		return connectionListeners;
	}

	public void addDataListener(IBluetoothDataListener listener) {
		if (listener != null) {
			dataListeners.add(listener);
		}
	}

	public List<IBluetoothDataListener> getDataListeners() {
		return dataListeners;
	}

}
