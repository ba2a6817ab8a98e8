/*
 * Replaces a processing's crops with the given list and resets its location types to the single id
 * 10.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleCrop;

import java.util.List;

public class CropWithLocationtypeApplier extends WitimeDataApplierBase {

    public CropWithLocationtypeApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        // There is no null check on data. Clearing happens before insertion, and the result is
        // true unless a call throws.
        List<SimpleCrop> scData = (List<SimpleCrop>) data;
        WibaseDatabaseController dbc = getDatabaseController();
        dbc.deleteSimpleCrops(pid);
        dbc.deleteSimpleLocationtypes(pid);
        dbc.insertSimpleCropsDelocalized(scData);
        dbc.insertSimpleLocationtypeByLocationtypeId(pid, 10L);
        return true;
    }

}
