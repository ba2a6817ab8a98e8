/*
 * Weight-count variant of the amount count retriever: isWeighing returns true, so the base class
 * sums the "AMOUNT_WEIGHT_CNT" statistic.
 */
package com.tormetra.android.time.base.broker.retrieve;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceAmountWeightCountRetriever extends PresenceAmountCountRetriever {



    public PresenceAmountWeightCountRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    protected boolean isWeighing() {
        return true;
    }

}
