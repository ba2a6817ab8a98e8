/*
 * Piece-counting variant of the save applier, so edited amounts are written back with the weighing
 * flag set to false.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceAmountPieceSaveApplier extends PresenceAmountSaveApplier {

    public PresenceAmountPieceSaveApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    protected boolean isWeighing() {
        return false;
    }

}
