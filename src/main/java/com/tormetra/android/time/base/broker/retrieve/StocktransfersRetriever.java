/*
 * Returns a processing's simple stock transfers through the database controller that the base
 * class takes from the broker. The parameter arrays are ignored.
 */
package com.tormetra.android.time.base.broker.retrieve;

import android.content.Context;

import com.tormetra.android.time.base.broker.WitimeDataBroker;

public class StocktransfersRetriever extends WitimeDataRetrieverBase {
	public StocktransfersRetriever(WitimeDataBroker broker, String serviceName) {
		super(broker, serviceName);
	}

	@Override
	public Object retrieve(Context context, long pid, String[] parameterKeys, String[] parameterValues) {
		return getDatabaseController().getSimpleStocktransfers(pid, false);
	}
}
