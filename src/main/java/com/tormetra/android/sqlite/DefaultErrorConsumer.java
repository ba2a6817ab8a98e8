package com.tormetra.android.sqlite;

import android.util.Log;

/**
 * Receives the failures of WiSQLiteOpenHelper operations. The default writes them to the Android
 * log; subclasses may store them elsewhere in addition.
 */
public class DefaultErrorConsumer {

    private static final String LOGTAG = WiSQLiteOpenHelper.class.getSimpleName();

    public DefaultErrorConsumer() {
    }

    public void onError(WiSQLiteOpenHelper sqlHelper, String message, Throwable throwable) {
        Log.e(LOGTAG, message, throwable);
    }
}
