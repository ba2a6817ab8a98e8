/*
 * Returns the simple location types tied to a processing by passing the processing id straight to
 * the database controller; parameter keys and values are ignored.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class LocationtypesOfProcessingRetriever extends WitimeDataRetrieverBase {
    public LocationtypesOfProcessingRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        return getDatabaseController().getSimpleLocationtypesBySimpleProcessingId(pid);
    }
}
