/*
 * Weight-mode variant of the stock type change applier; all behavior is inherited and isWeighing
 * always answers true.
 */
package com.tormetra.android.time.base.broker.apply;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceAmountWeightChangeStocktypeApplier extends PresenceAmountChangeStocktypeApplier {

    public PresenceAmountWeightChangeStocktypeApplier(WitimeDataBroker broker, String transientDataKey) {
        super(broker, transientDataKey);
    }

    @Override
    protected boolean isWeighing() {
        return true;
    }

}
