/*
 * Weighing variant of the init applier. It passes true to the database calls and takes the tare
 * from the active weight stock type.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceAmountWeightInitApplier extends PresenceAmountInitApplier {

    public PresenceAmountWeightInitApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    protected boolean isWeighing() {
        return true;
    }

}
