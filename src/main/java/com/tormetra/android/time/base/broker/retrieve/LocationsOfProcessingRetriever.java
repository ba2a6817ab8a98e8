/*
 * Returns all simple locations of processing pid from the LocationRepository held by Singletons,
 * without filtering by location type.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class LocationsOfProcessingRetriever extends WitimeDataRetrieverBase {

	public LocationsOfProcessingRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
		// Subclasses such as FieldLocationsOfProcessingRetriever replace this call entirely.
		return  Singletons.getInstance().getLocationRepository(context).getSimpleLocationsBySimpleProcessingId(pid);
	}

}
