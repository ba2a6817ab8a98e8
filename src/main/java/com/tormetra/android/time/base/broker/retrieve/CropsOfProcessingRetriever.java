/*
 * Returns the simple crops stored for processing pid, querying by pid directly without first
 * loading the processing.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class CropsOfProcessingRetriever extends WitimeDataRetrieverBase {

	public CropsOfProcessingRetriever(WitimeDataBroker broker, String key) {
		super(broker, key);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] paramKeys, String[] paramValues) {
		return getDatabaseController().getSimpleCrops(pid);
	}

}
