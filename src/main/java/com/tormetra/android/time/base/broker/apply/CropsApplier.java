/*
 * Replaces a processing's crops with the list passed as data: the existing crops for pid are
 * deleted, then the list is inserted. Always returns true and, unlike CropWithLocationtypeApplier,
 * leaves location types untouched.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleCrop;

import java.util.List;

public class CropsApplier extends WitimeDataApplierBase {

    public CropsApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        WibaseDatabaseController dbc = getDatabaseController();
        dbc.deleteSimpleCrops(pid);
        dbc.insertSimpleCropsDelocalized((List<SimpleCrop>) data);
        return true;
    }

}
