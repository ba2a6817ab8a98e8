package com.tormetra.android.nfc;

import android.content.Context;

/**
 * Decides whether the app reads NFC tags at all (NfcStatus asks it before prompting to switch NFC on).
 */
public interface INfcChecker {

	boolean isNfcUsed(Context context);

}
