/*
 * Resolves a scanned Locationtag into the processing's location, location type and, when one
 * exists, crop, replacing the previous values, and stores the tag as the start tag. The broker
 * starts a sync afterwards because isSyncAfterApply returns true.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.simple.SimpleCrop;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleLocationtype;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class LocationByTagApplier extends WitimeDataApplierBase {

    public LocationByTagApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        if(data != null && data instanceof Locationtag) {
            SimpleProcessing sp = getSimpleProcessing(pid);
            if(sp != null) {
                WibaseDatabaseController dbc = getDatabaseController();
                Locationtag locationtag = (Locationtag) data;
                // Existing location types and locations are cleared first, so the processing ends
                // up with only the tag's location.
                dbc.deleteSimpleLocationtypes(pid);
                dbc.deleteSimpleLocations(pid);
                SimpleLocation simpleLocation = dbc.getSimpleLocationByTag(sp.getId(), locationtag);
                dbc.insertWithNextPositiveId(simpleLocation);
                // The location type and crop are both derived from this location, through its
                // locationtype_id and its location_id.
                SimpleLocationtype simpleLocationtype = dbc.getLocationtypeAsSimpleLocationtype(sp.getId(), simpleLocation.getLocationtype_id());
                dbc.insertSimpleLocationtypeDelocalized(simpleLocationtype);

                long locationId = simpleLocation.getLocation_id();
                SimpleCrop simpleCrop = dbc.getCropByLocationIdAsSimpleCrop(sp.getId(), locationId);

                // If the location has no crop, existing crops are kept and no default stocktype is
                // applied.
                if(simpleCrop != null) {
                    dbc.deleteSimpleCrops(sp.getId());
                    dbc.insertSimpleCropDelocalized(simpleCrop);

                    maybeApplyDefaultStocktype(context, sp.getId(), locationId);
                }

                // The start tag id is written last, with a direct update of the processing row.
                sp.setStart_locationtag_id(locationtag.getId());
                dbc.getSqlHelper().update(sp);

                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSyncAfterApply() {
        return true;
    }
}
