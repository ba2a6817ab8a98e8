/*
 * Sums a per-processing amount count statistic, and subclasses choose the weight or piece count
 * through isWeighing. retrieve asks the controller for "AMOUNT_WEIGHT_CNT" or "AMOUNT_PIECE_CNT"
 * aggregated by "sum". It returns the statistic's long value, or 0L when no statistic exists.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.SimpleStatistic;

public abstract class PresenceAmountCountRetriever extends WitimeDataRetrieverBase {

    public PresenceAmountCountRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        SimpleStatistic sst;
        if(isWeighing()) {
            sst = getDatabaseController().getSimpleStatistic(pid, "AMOUNT_WEIGHT_CNT", "sum");
        }else{
            sst = getDatabaseController().getSimpleStatistic(pid, "AMOUNT_PIECE_CNT", "sum");
        }
        if(sst != null){
            return sst.getLongvalue();
        }else{
            return 0L;
        }
    }

    /**
     * Decides which of the two count statistics retrieve queries.
     */
    protected abstract boolean isWeighing();

}
