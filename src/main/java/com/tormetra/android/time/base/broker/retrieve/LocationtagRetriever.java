/*
 * Looks up a location tag through the shared database controller. The tag is the first parameter
 * value, but only when exactly one parameter key is given; otherwise the tag stays empty.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class LocationtagRetriever extends WitimeDataRetrieverBase {
    public LocationtagRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        String tag = "";
        if(paramKeys.length == 1){
            tag = paramValues[0];
        }
        return getDatabaseController().getLocationtag(tag);
    }
}
