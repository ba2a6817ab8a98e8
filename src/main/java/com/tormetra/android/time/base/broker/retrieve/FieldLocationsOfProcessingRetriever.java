/*
 * Returns the simple locations of processing pid restricted to locationtype id 9, replacing the
 * parent's unfiltered lookup rather than extending it.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class FieldLocationsOfProcessingRetriever extends LocationsOfProcessingRetriever {

	public FieldLocationsOfProcessingRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
		// The location repository is fetched from the Singletons instance on each call.
		return Singletons.getInstance().getLocationRepository(context).getSimpleLocationsBySimpleProcessingIdAndLocationtypeId(pid, 9L);
	}

}
