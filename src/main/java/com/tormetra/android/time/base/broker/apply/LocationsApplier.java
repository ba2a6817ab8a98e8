/*
 * Replaces all locations of a processing with the given list and offers a default stocktype for
 * each one; location types are not touched. A sync follows because isSyncAfterApply is true.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleLocation;

import java.util.List;

public class LocationsApplier extends WitimeDataApplierBase {

    public LocationsApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        if(data != null) {
            WibaseDatabaseController dbc = getDatabaseController();
            dbc.deleteSimpleLocations(pid);
            List<SimpleLocation> simpleLocations = (List<SimpleLocation>) data;
            // An empty list still returns true and leaves the processing without locations. Null
            // data returns false and changes nothing.
            for (SimpleLocation sl : simpleLocations) {
                dbc.insertWithNextPositiveId(sl);
                maybeApplyDefaultStocktype(context, pid, sl.getLocation_id());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isSyncAfterApply() {
        return true;
    }

}
