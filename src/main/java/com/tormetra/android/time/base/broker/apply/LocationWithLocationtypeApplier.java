/*
 * Sets the processing's single location from a list, replacing old locations and location types,
 * and registers that location's type. A sync follows because isSyncAfterApply is true.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.simple.SimpleLocation;

import java.util.List;

public class LocationWithLocationtypeApplier extends WitimeDataApplierBase {

    public LocationWithLocationtypeApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        if(data != null) {
            WibaseDatabaseController dbc = getDatabaseController();
            dbc.deleteSimpleLocations(pid);
            dbc.deleteSimpleLocationtypes(pid);
            // Only element 0 is used. An empty list still returns true, leaving the processing
            // with no location and no location type.
            List<SimpleLocation> simpleLocations = (List<SimpleLocation>) data;
            if(!simpleLocations.isEmpty()) {
                SimpleLocation sl =  simpleLocations.get(0);
                dbc.insertWithNextPositiveId(sl);
                dbc.insertSimpleLocationtypeByLocationtypeId(pid, sl.getLocationtype_id());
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
