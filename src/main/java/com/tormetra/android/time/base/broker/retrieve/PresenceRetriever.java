/*
 * Returns the last time record for a tag within the processing as a presence. The first parameter
 * value is the tag, and an optional second value is the barcode, which is otherwise null. Keys are
 * only checked for being non-empty; their text is ignored.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PresenceRetriever extends WitimeDataRetrieverBase {
    public PresenceRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        if(paramKeys != null && paramKeys.length > 0 && paramValues != null && paramValues.length > 0){
            String tag = paramValues[0];
            String barcode = null;
            if(paramValues.length > 1){
                barcode = paramValues[1];
            }
            return getDatabaseController().getLastTimerecordAsPresence(pid, tag, barcode);
        }else{
            return null;
        }
    }
}
