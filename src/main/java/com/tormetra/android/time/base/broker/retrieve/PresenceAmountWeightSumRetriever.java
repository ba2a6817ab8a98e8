/*
 * Returns the summed "AMOUNT_WEIGHT" statistic of a processing as its float value. It queries the
 * controller directly, independent of the count retrievers' isWeighing switch.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.SimpleStatistic;

public class PresenceAmountWeightSumRetriever extends WitimeDataRetrieverBase {

    public PresenceAmountWeightSumRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        SimpleStatistic sst = getDatabaseController().getSimpleStatistic(pid, "AMOUNT_WEIGHT", "sum");
        if(sst != null){
            return sst.getFloatvalue();
        }else{
            // Without a statistic the caller receives 0.0, boxed as a Double.
            return 0.0;
        }
    }

}
