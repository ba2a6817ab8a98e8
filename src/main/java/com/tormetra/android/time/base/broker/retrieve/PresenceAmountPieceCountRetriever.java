/*
 * Piece-count variant of the amount count retriever: isWeighing returns false, so the base class
 * sums the "AMOUNT_PIECE_CNT" statistic.
 */
package com.tormetra.android.time.base.broker.retrieve;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceAmountPieceCountRetriever extends PresenceAmountCountRetriever {



    public PresenceAmountPieceCountRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    protected boolean isWeighing() {
        return false;
    }

}
