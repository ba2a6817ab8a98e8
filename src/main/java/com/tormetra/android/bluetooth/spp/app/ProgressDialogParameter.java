/*
 * Holds the texts of the progress dialog, success toast, failed dialog and cancel dialog that
 * BluetoothActivityExtension shows around connectDevices, and the device lines they list. Any text
 * may stay null: a null message adds no leading text, and a null success message shows no toast.
 * With no device lines added, the extension lists the devices being connected instead, by address.
 */
package com.tormetra.android.bluetooth.spp.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts of the dialogs BluetoothActivityExtension.connectDevices shows while connecting (progress),
 * after success (toast), after a failure and after the user cancelled, and the devices listed in them.
 */
public class ProgressDialogParameter {

	private String dialogTitle;
	private String dialogMessage;
	private String toastSuccessMessage;
	private String dialogFailedTitle;
	private String dialogFailedMessage;
	private String dialogCanceledTitle;
	private String dialogCanceledMessage;
	private final List<ProgressDialogDeviceParameter> deviceParameters = new ArrayList<>();

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public String getDialogMessage() {
		return dialogMessage;
	}

	public void setDialogMessage(String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	public String getToastSuccessMessage() {
		return toastSuccessMessage;
	}

	public void setToastSuccessMessage(String toastSuccessMessage) {
		this.toastSuccessMessage = toastSuccessMessage;
	}

	public String getDialogFailedTitle() {
		return dialogFailedTitle;
	}

	public void setDialogFailedTitle(String dialogFailedTitle) {
		this.dialogFailedTitle = dialogFailedTitle;
	}

	/**
	 * The failed devices' names are appended to this text, one per line.
	 */
	public String getDialogFailedMessage() {
		return dialogFailedMessage;
	}

	/**
	 * The first device name follows this text directly: "Not connected:" with device A gives "Not
	 * connected:A", so end the text with a line break to keep them apart.
	 */
	public void setDialogFailedMessage(String dialogFailedMessage) {
		this.dialogFailedMessage = dialogFailedMessage;
	}

	public String getDialogCanceledTitle() {
		return dialogCanceledTitle;
	}

	public void setDialogCanceledTitle(String dialogCanceledTitle) {
		this.dialogCanceledTitle = dialogCanceledTitle;
	}

	public String getDialogCanceledMessage() {
		return dialogCanceledMessage;
	}

	public void setDialogCanceledMessage(String dialogCanceledMessage) {
		this.dialogCanceledMessage = dialogCanceledMessage;
	}

	/**
	 * Null is ignored. The entry's connection checker must be set, since without it isConnected is
	 * false and the device counts as failed once it stops connecting.
	 */
	public void addDeviceParameter(ProgressDialogDeviceParameter deviceParameter) {
		if (deviceParameter != null) {
			deviceParameters.add(deviceParameter);
		}
	}

	public List<ProgressDialogDeviceParameter> getDeviceParameters() {
		return deviceParameters;
	}

}
