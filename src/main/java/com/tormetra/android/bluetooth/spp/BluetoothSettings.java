package com.tormetra.android.bluetooth.spp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.tormetra.android.core.R;

/**
 * The Bluetooth devices chosen in the settings, kept in the default shared preferences: the address
 * under the preference key (e.g. pref_bluetooth_barcode_scanner), the device name under key + "_name".
 */
public final class BluetoothSettings {

	private static final String NAME_SUFFIX = "_name";

	private BluetoothSettings() {
	}

	/**
	 * The stored device address, or null when no device has been chosen.
	 */
	public static synchronized String getDeviceAddressSharedPreference(Context context, String preferenceKey) {
		String address = getPreferences(context).getString(preferenceKey, null);
		if (address != null && address.trim().isEmpty()) {
			address = null;
		}
		return address;
	}

	public static synchronized String getDeviceNameSharedPreference(Context context, String preferenceKey) {
		return getPreferences(context).getString(preferenceKey + NAME_SUFFIX, null);
	}

	public static synchronized void setDeviceSharedPreference(Context context, String preferenceKey, String address, String name) {
		getPreferences(context).edit()
				.putString(preferenceKey, address)
				.putString(preferenceKey + NAME_SUFFIX, name)
				.apply();
	}

	/**
	 * "name (address)", the address alone when the name is unknown, or a "no device" text.
	 */
	public static synchronized String getDevicePreferenceSummary(Context context, String preferenceKey) {
		String address = getDeviceAddressSharedPreference(context, preferenceKey);
		if (address == null) {
			return context.getString(R.string.bluetooth_device_none);
		}
		String name = getDeviceNameSharedPreference(context, preferenceKey);
		if (name != null && !name.trim().isEmpty()) {
			return name + " (" + address + ")";
		}
		return address;
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

}
