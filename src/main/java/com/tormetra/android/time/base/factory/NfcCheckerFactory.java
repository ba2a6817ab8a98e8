/*
 * Factory subclass whose only override returns a new NfcChecker on each call.
 */
package com.tormetra.android.time.base.factory;

import com.tormetra.android.nfc.INfcChecker;

public class NfcCheckerFactory extends com.tormetra.android.nfc.NfcCheckerFactory {
    @Override
    public INfcChecker createNfcChecker() {
        return new NfcChecker();
    }
}
