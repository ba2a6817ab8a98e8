/*
 * Records the end location tag of a processing and sets a flag in the broker's transient data
 * noting that this happened.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.Locationtag;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class EndlocationtagApplier extends WitimeDataApplierBase {

    public EndlocationtagApplier(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public boolean apply(Context context, long pid, Object data) {
        // Any data that is not a Locationtag returns false. Only the processing row is updated,
        // directly through the SQL helper.
        if(data != null && data instanceof Locationtag) {
            SimpleProcessing sp = getSimpleProcessing(pid);
            if(sp != null) {
                WibaseDatabaseController dbc = getDatabaseController();
                Locationtag locationtag = (Locationtag) data;
                sp.setEnd_locationtag_id(locationtag.getId());
                dbc.getSqlHelper().update(sp);
                // The flag lives in the broker's per-pid in-memory map. retrieveData returns it
                // under this key when no retriever is registered for it, until finish or abort
                // drops the map.
                getBroker().applyTransientData(pid, "transient.endlocationtagCalled", new Boolean(true));
                return true;
            }
        }
        return false;
    }
}
