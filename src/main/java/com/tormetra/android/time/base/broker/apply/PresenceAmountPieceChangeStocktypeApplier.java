/*
 * Piece-mode variant of the stock type change applier; all logic is inherited and isWeighing
 * always answers false.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceAmountPieceChangeStocktypeApplier extends PresenceAmountChangeStocktypeApplier {

    public PresenceAmountPieceChangeStocktypeApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    protected boolean isWeighing() {
        return false;
    }

}
