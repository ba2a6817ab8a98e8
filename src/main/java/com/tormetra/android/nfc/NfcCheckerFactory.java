package com.tormetra.android.nfc;

import android.content.Context;

/**
 * Creates the INfcChecker NfcStatus uses. The class is named by the string resource
 * nfc_checkerFactoryClass; apps subclass it to supply their own checker. This library default
 * treats NFC as used whenever the device has an adapter.
 */
public class NfcCheckerFactory {

	public NfcCheckerFactory() {
	}

	public INfcChecker createNfcChecker() {
		return new INfcChecker() {
			@Override
			public boolean isNfcUsed(Context context) {
				return NfcStatus.isAvailable(context);
			}
		};
	}

}
