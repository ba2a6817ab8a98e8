/*
 * Hands the licence base class the application's SQLite helper, fetched from SyncApp for the
 * current context on every call.
 */
package com.tormetra.android.time.base.licence;

import com.tormetra.android.licence.BaseLicenceConfigurator;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;

public class WitimeLicenceConfigurator extends BaseLicenceConfigurator {

    @Override
    public WiSQLiteOpenHelper getSqlHelper() {
        return SyncApp.getSqlHelper(getContext());
    }

}
