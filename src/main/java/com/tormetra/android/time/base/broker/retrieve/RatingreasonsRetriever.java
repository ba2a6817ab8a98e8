/*
 * Serves the rating reasons for a processing id by asking the rating repository held in
 * Singletons. The parameter key and value arrays are ignored.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.Singletons;
import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class RatingreasonsRetriever extends WitimeDataRetrieverBase {

	public RatingreasonsRetriever(WitimeDataBroker broker, String serviceName) {
		super(broker, serviceName);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] parameterKeys, String[] parameterValues) {
		return Singletons.getInstance().getRatingRepository(context).getRatingreasons(pid);
	}
}
