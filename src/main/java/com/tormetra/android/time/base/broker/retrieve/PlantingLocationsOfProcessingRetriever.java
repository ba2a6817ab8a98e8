/*
 * Returns the simple locations of a processing that have location type id 1, read from the
 * app-wide location repository rather than the database controller. This override replaces the
 * parent class's retrieve entirely.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class PlantingLocationsOfProcessingRetriever extends LocationsOfProcessingRetriever {
    public PlantingLocationsOfProcessingRetriever(WitimeDataBroker broker, String key) {
        super(broker, key);
    }

    @Override
    public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
        return Singletons.getInstance().getLocationRepository(context).getSimpleLocationsBySimpleProcessingIdAndLocationtypeId(pid, 1L);
    }
}
