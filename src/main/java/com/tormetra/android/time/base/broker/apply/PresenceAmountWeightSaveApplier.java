/*
 * Weighing variant of the save applier, so edited amounts are written back with the weighing flag
 * set to true.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceAmountWeightSaveApplier extends PresenceAmountSaveApplier {

    public PresenceAmountWeightSaveApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    protected boolean isWeighing() {
        return true;
    }

}
