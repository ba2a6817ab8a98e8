/*
 * Replaces all simple plantings of a processing with the payload list and always reports success.
 */
package com.tormetra.android.time.base.broker.apply;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.WibaseDatabaseController;

import java.util.List;

public class PlantingsApplier extends WitimeDataApplierBase {

    public PlantingsApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    public boolean apply(Context context, long processing_id, Object data) {

        WibaseDatabaseController dbc = getDatabaseController();
        dbc.deleteSimplePlantings(processing_id);
        dbc.insertSimplePlantingsDelocalized((List)data);

        return true;
    }

    /**
     * Returning true marks this applier as one that requests a sync once apply has run.
     */
    @Override
    public boolean isSyncAfterApply() {
        return true;
    }
}
