/*
 * Fetches protocol entries for the amount weights of the processing resolved from pid. It hands
 * the controller the processing, the flag true and the protocol entry resources from Utils, and
 * returns null when no processing is found.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.Utils;
import com.tormetra.android.time.base.broker.WitimeDataBroker;
import com.tormetra.base.pojo.simple.SimpleProcessing;

public class ProtocolEntriesForAmountWeightRetriever extends WitimeDataRetrieverBase {
    public ProtocolEntriesForAmountWeightRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        SimpleProcessing sp = getSimpleProcessing(pid);
        if(sp != null){
            return getDatabaseController().getSimpleProtocolEntriesForAmountWeights(sp, true, Utils.getProtocolEntryResources(context));
        }else{
            return null;
        }
    }
}
